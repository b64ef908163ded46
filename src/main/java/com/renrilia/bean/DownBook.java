/*
 * Describes one book download record: id, downloaded and total length, status, read flag, name,
 * URL, engine, ciphername, cover, category, subcategory and subname. setContentValues and
 * setDataFromCursor map these fields to the key strings returned by the static methods. save and
 * delete pass the record to DBManager, and save chooses between update and insert by looking the
 * id up first. Many alternate getters and setters only forward to the same fields under other
 * names. A few extra fields are set here but setContentValues never writes them.
 */
package com.renrilia.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrilia.db.DBManager;

public class DownBook {

	private int bid;
	/**
	 * setFinished writes 1 for true and 0 for false.
	 */
	private int finish;
	private int downlength;
	private int sumlength;
	private int downstatus;
	/**
	 * Written through ContentValues as a boolean and read back as true only when the column holds
	 * 1.
	 */
	private boolean readed;
	private String name;
	private String bookurl;
	private String engine;
	private String ciphername;
	private String cover;
	private int category;
	private int subcategory;
	private String subname;
	
	public DownBook(){
		
	}
	
	public static String bid(){
		return "bid";
	}
	
	public static String finish(){
		return "finish";
	}
	
	public static String downlength(){
		return "downlength";
	}
	
	public static String sumlength(){
		return "sumlength";
	}
	
	public static String downstatus(){
		return "downstatus";
	}
	
	public static String readed(){
		return "readed";
	}
	
	public static String name(){
		return "name";
	}
	
	public static String bookurl(){
		return "bookurl";
	}
	
	public static String engine(){
		return "engine";
	}
	
	public static String ciphername(){
		return "ciphername";
	}
	
	public static String cover(){
		return "cover";
	}
	
	public static String category(){
		return "category";
	}
	
	public static String subcategory(){
		return "subcategory";
	}
	
	public static String subname(){
		return "subname";
	}
	
	public int getBid() {
		return bid;
	}
	
	public void setBid(int bid) {
		this.bid = bid;
	}
	
	public int getFinish() {
		return finish;
	}
	
	public void setFinish(int finish) {
		this.finish = finish;
	}

	public int getDownlength() {
		return downlength;
	}

	public void setDownlength(int downlength) {
		this.downlength = downlength;
	}

	public int getSumlength() {
		return sumlength;
	}

	public void setSumlength(int sumlength) {
		this.sumlength = sumlength;
	}
	
	public int getDownstatus() {
		return downstatus;
	}
	
	public void setDownstatus(int downstatus) {
		this.downstatus = downstatus;
	}
	
	public boolean isReaded() {
		return readed;
	}
	
	public void setReaded(boolean readed) {
		this.readed = readed;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getBookurl() {
		return bookurl;
	}
	
	public void setBookurl(String bookurl) {
		this.bookurl = bookurl;
	}
	
	public String getEngine() {
		return engine;
	}
	
	public void setEngine(String engine) {
		this.engine = engine;
	}
	
	public String getCiphername() {
		return ciphername;
	}
	
	public void setCiphername(String ciphername) {
		this.ciphername = ciphername;
	}

	public int getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	/**
	 * Writes 14 columns. priority, type, flag, autoStart and selected are left out, so these
	 * values never carry them.
	 */
	public void setContentValues(ContentValues values){
		values.put(bid(), bid);
		values.put(finish(), finish);
		values.put(downlength(), downlength);
		values.put(sumlength(), sumlength);
		values.put(downstatus(), downstatus);
		values.put(readed(), readed);
		values.put(name(), name);
		values.put(bookurl(), bookurl);
		values.put(engine(), engine);
		values.put(ciphername(), ciphername);
		values.put(cover(), cover);
		values.put(category(), category);
		values.put(subcategory(), subcategory);
		values.put(subname(), subname);
	}
	
	/**
	 * Expects the cursor on a row that holds every column written above. Fields that only the
	 * alternate setters touch keep their current values.
	 */
	public void setDataFromCursor(Cursor cursor){
		bid = cursor.getInt(cursor.getColumnIndex(bid()));
		finish = cursor.getInt(cursor.getColumnIndex(finish()));
		downlength = cursor.getInt(cursor.getColumnIndex(downlength()));
		sumlength = cursor.getInt(cursor.getColumnIndex(sumlength()));
		downstatus = cursor.getInt(cursor.getColumnIndex(downstatus()));
		readed = 1 == cursor.getInt(cursor.getColumnIndex(readed()));
		name = cursor.getString(cursor.getColumnIndex(name()));
		bookurl = cursor.getString(cursor.getColumnIndex(bookurl()));
		engine = cursor.getString(cursor.getColumnIndex(engine()));
		ciphername = cursor.getString(cursor.getColumnIndex(ciphername()));
		cover = cursor.getString(cursor.getColumnIndex(cover()));
		subcategory = cursor.getInt(cursor.getColumnIndex(subcategory()));
		category = cursor.getInt(cursor.getColumnIndex(category()));
		subname = cursor.getString(cursor.getColumnIndex(subname()));
	}
	
	/**
	 * Looks up by the bid argument, not by this record's bid. If DBManager returns a record, this
	 * record is updated; otherwise it is inserted. A result of 0 or more counts as success.
	 */
	public boolean save(Context context, int bid) {
		long insernum = 0;
		DownBook book = DBManager.getInstance().getDownBook(bid);
		if(book != null){
			insernum = DBManager.getInstance().updateDownBook(this);
		}else{
			insernum = DBManager.getInstance().insertDownBook(this);
		}
		return insernum >= 0;
	}

	/**
	 * Deletes by this record's bid passed as a string, and succeeds only when the returned count
	 * is above 0.
	 */
	public boolean delete(Context context){
		return DBManager.getInstance().deleteDownBook(bid + "") > 0;
	}

	// The names the newer screens call these fields by (BookDownloadItem).
	public int getBookId() { return getBid(); }
	public void setBookId(int bid) { setBid(bid); }
	/**
	 * getStatus, getProgress and getTotal/getTotalSize read downstatus, downlength and sumlength,
	 * matching the setters beside them.
	 */
	public int getStatus() { return getDownstatus(); }
	public void setStatus(int status) { setDownstatus(status); }
	public int getProgress() { return getDownlength(); }
	public void setProgress(int progress) { setDownlength(progress); }
	public int getTotal() { return getSumlength(); }
	public int getTotalSize() { return getSumlength(); }
	public void setTotalSize(int total) { setSumlength(total); }
	public String getDownloadUrl() { return getBookurl(); }
	public void setDownloadUrl(String url) { setBookurl(url); }
	public String getTitle() { return getName(); }
	public void setTitle(String title) { setName(title); }
	/**
	 * Press maps to ciphername and channel to engine; getUrl and getDownloadUrl both read bookurl.
	 */
	public String getPress() { return getCiphername(); }
	public void setPress(String press) { setCiphername(press); }
	public String getChannel() { return getEngine(); }
	public String getUrl() { return getBookurl(); }
	public void setUrl(String url) { setBookurl(url); }
	public int getDownloadedSize() { return getDownlength(); }

	// Set by the newer screens; nothing reads them.
	private int priority;
	private int type;
	private int flag;
	private boolean autoStart;
	private boolean selected;
	public void setPriority(int priority) { this.priority = priority; }
	public void setType(int type) { this.type = type; }
	public void setFlag(int flag) { this.flag = flag; }
	public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
	public void setSelected(boolean selected) { this.selected = selected; }

	// The store screens' names for the same values.
	public void setFileSize(int size) { setSumlength(size); }
	public void setDownloadedSize(int size) { setDownlength(size); }
	public void setDownloadState(int state) { setDownstatus(state); }
	public void setFinished(boolean finished) { setFinish(finished ? 1 : 0); }
	/**
	 * Both type setters write the same field, so the value from the last call is the one kept.
	 */
	public void setBookType(int type) { setType(type); }
	public void setSourceType(int type) { setType(type); }
}
