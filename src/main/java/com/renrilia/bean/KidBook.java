package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * A book record that is both serialized and stored as a database row. The static methods below
 * name its columns.
 */
public class KidBook implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each static method returns the column name for the field of the same name. setDataFromCursor
	 * finds columns through these methods, but setContentValues writes literals, so renaming a
	 * column means changing both.
	 */
	public static String bid() {
		return "bid";
	}
	public static String title() {
		return "title";
	}
	public static String category() {
		return "category";
	}
	public static String subcategory() {
		return "subcategory";
	}
	public static String seq() {
		return "seq";
	}
	public static String subseq() {
		return "subseq";
	}
	public static String downloadurl() {
		return "downloadurl";
	}
	public static String cover() {
		return "cover";
	}
	public static String cpid() {
		return "cpid";
	}
	public static String price() {
		return "price";
	}
	public static String uservc() {
		return "vc";
	}
	public static String publishprice() {
		return "publishprice";
	}
	public static String intro() {
		return "intro";
	}
	public static String engine() {
		return "engine";
	}
	public static String cipherfile() {
		return "cipherfile";
	}
	public static String ciphername() {
		return "ciphername";
	}
	public static String cipherkey() {
		return "cipherkey";
	}
	public static String isnew() {
		return "isnew";
	}
	public static String ages() {
		return "ages";
	}
	public static String press() {
		return "press";
	}
	public static String downcount() {
		return "downcount";
	}
	public static String publishtime() {
		return "publishtime";
	}
	public static String xprice() {
		return "xprice";
	}
	public static String vc() {
		return "vc";
	}
	public static String xpaid() {
		return "xpaid";
	}
	public static String xpublishtime() {
		return "xpublishtime";
	}
	public static String top() {
		return "top";
	}
	public static String samsungPrice() {
		return "samsungPrice";
	}
	public static String samsungPublishtime() {
		return "samsungPublishtime";
	}
	public static String samsungURL() {
		return "samsungURL";
	}
	public static String free() {
		return "free";
	}
	public static String publish() {
		return "publish";
	}
	public static String xpublish() {
		return "xpublish";
	}
	public static String screenshot() {
		return "screenshot";
	}
	public static String screenshot01() {
		return "screenshot01";
	}
	public static String screenshot02() {
		return "screenshot02";
	}
	public static String screenshot03() {
		return "screenshot03";
	}
	public static String zipSize() {
		return "zipSize";
	}

	public static String score() {
		return "score";
	}

	public static String coupon() {
		return "coupon";
	}
	
	

	// 书名
	private String title;

	// 封面
	private String cover;
	// 一级分类category
	private int category;
	// 二级分类subcategory
	private int subcategory;
	// 下载地址
	private String downloadurl;
	// intro
	private String intro;
	// engine
	private String engine;
	
	private String cipherfile;
	
	// uservc
	private int uservc;
	
	// ages 适合年龄
	private int ages;
	
	// 出版社
	private String press;
	
	// 价格
	private int price;
	
	// 售价
	private int publishprice;
	
	private int isnew;
	
	// 分类下序号
	private int seq;
	// 二级序号
	private int subseq;

	// bid
	private int bid;
	
	// CPID
	private String cpid;
	
	//下载量
	private int downcount;
	//发布日期
	private long publishtime;
	
	private int xprice;
	
	
	private int vc;
	private int xpaid;
	
	private long xpublishtime;
	// 是否置顶
	private int top;
	
	//三星的价格和发布日期
	private int samsungPrice;
	private long samsungPublishtime;
	private String samsungURL;
	// 是否免费
	private int free;
	private int publish;
	/**
	 * Tiebreak for isSubPrior when the subseqs are equal: the larger value sorts first.
	 */
	private long xpublish;
	
	//屏幕截图
	private int screenshot;
	private String screenshot01;
	private String screenshot02;
	private String screenshot03;
	// 压缩包大小
	private int zipSize;
	
	private int score;

	/**
	 * @return the vc
	 */
	public int getVc() {
		return vc;
	}

	/**
	 * @param vc
	 *            the vc to set
	 */
	public void setVc(int vc) {
		this.vc = vc;
	}

	/**
	 * @return the zipSize
	 */
	public int getzipSize() {
		return zipSize;
	}

	/**
	 * @return the screenshot
	 */
	public int getScreenshot() {
		return screenshot;
	}

	/**
	 * @param screenshot
	 *            the screenshot to set
	 */
	public void setScreenshot(int screenshot) {
		this.screenshot = screenshot;
	}

	/**
	 * @return the screenshot01
	 */
	public String getScreenshot01() {
		return screenshot01;
	}

	/**
	 * @param screenshot01
	 *            the screenshot01 to set
	 */
	public void setScreenshot01(String screenshot01) {
		this.screenshot01 = screenshot01;
	}

	/**
	 * @return the screenshot02
	 */
	public String getScreenshot02() {
		return screenshot02;
	}

	/**
	 * @param screenshot02
	 *            the screenshot02 to set
	 */
	public void setScreenshot02(String screenshot02) {
		this.screenshot02 = screenshot02;
	}

	/**
	 * @return the screenshot03
	 */
	public String getScreenshot03() {
		return screenshot03;
	}

	/**
	 * @param screenshot03
	 *            the screenshot03 to set
	 */
	public void setScreenshot03(String screenshot03) {
		this.screenshot03 = screenshot03;
	}

	public void setzipSize(int zipSize){
		this.zipSize=zipSize;
	}
	
	/**
	 * @return the xpaid
	 */
	public int getXpaid() {
		return xpaid;
	}

	/**
	 * @param xpaid
	 *            the xpaid to set
	 */
	public void setXpaid(int xpaid) {
		this.xpaid = xpaid;
	}

	// bid getter and setter
	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	// title getter and setter
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the xprice
	 */
	public int getXprice() {
		return xprice;
	}

	/**
	 * @param xprice
	 *            the xprice to set
	 */
	public void setXprice(int xprice) {
		this.xprice = xprice;
	}

	// category getter and setter
	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	// subcategory getter and setter
	public int getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	// downloadurl getter and setter
	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	// cover getter and setter
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	// cpid getter and setter
	public String getCpid() {
		return cpid;
	}
	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	// uservc getter and setter
	public int getUservc() {
		return uservc;
	}

	public void setUservc(int uservc) {
		this.uservc = uservc;
	}

	// seq getter and setter
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	// subseq getter and setter
	public void setSubSeq(int subseq) {
		this.subseq = subseq;
	}

	public int getSubSeq() {
		return subseq;
	}

	// price getter and setter
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	// publishprice getter and setter
	public int getPublishprice() {
		return publishprice;
	}

	public void setPublishprice(int publishprice) {
		this.publishprice = publishprice;
	}

	// intro getter and setter
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}

	// engine getter and setter
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	
	// cipherfile getter and setter
	public String getCipherfile() {
		return cipherfile;
	}
	public void setCipherfile(String cipherfile) {
		this.cipherfile = cipherfile;
	}
	
	// isnew getter and setter
	public int getIsnew() {
		return isnew;
	}
	
	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	// ages getter and setter
	public int getAges() {
		return ages;
	}
	
	public void setAges(int ages) {
		this.ages = ages;
	}
	
	// press getter and setter
	public String getPress() {
		return press;
	}
	
	public void setPress(String press) {
		this.press = press;
	}
	
	// downcount getter and setter
	public int getDowncount() {
		return downcount;
	}
	
	public void setDowncount(int downcount) {
		this.downcount = downcount;
	}
	
	// publishtime getter and setter
	public long getPublishtime() {
		return publishtime;
	}
	
	public void setPublishtime(long publishtime) {
		this.publishtime = publishtime;
	}
	
	// xpublishtime getter and setter
	public long getXpublishtime() {
		return xpublishtime;
	}
	
	public void setXpublishtime(long xpublishtime) {
		this.xpublishtime = xpublishtime;
	}

	/**
	 * @return the top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * @param top
	 *            the top to set
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * @return the samsungPrice
	 */
	public int getSamsungPrice() {
		return samsungPrice;
	}

	/**
	 * @param samsungPrice
	 *            the samsungPrice to set
	 */
	public void setSamsungPrice(int samsungPrice) {
		this.samsungPrice = samsungPrice;
	}

	/**
	 * @return the samsungPublishtime
	 */
	public long getSamsungPublishtime() {
		return samsungPublishtime;
	}

	/**
	 * @param samsungPublishtime
	 *            the samsungPublishtime to set
	 */
	public void setSamsungPublishtime(long samsungPublishtime) {
		this.samsungPublishtime = samsungPublishtime;
	}

	/**
	 * @return the samsungURL
	 */
	public String getSamsungURL() {
		return samsungURL;
	}

	/**
	 * @param samsungURL
	 *            the samsungURL to set
	 */
	public void setSamsungURL(String samsungURL) {
		this.samsungURL = samsungURL;
	}

	/**
	 * @return the free
	 */
	public int getFree() {
		return free;
	}

	/**
	 * @param free
	 *            the free to set
	 */
	public void setFree(int free) {
		this.free = free;
	}

	/**
	 * @return the publish
	 */
	public int getPublish() {
		return publish;
	}

	/**
	 * @param publish
	 *            the publish to set
	 */
	public void setPublish(int publish) {
		this.publish = publish;
	}

	/**
	 * @return the xpublish
	 */
	public long getXpublish() {
		return xpublish;
	}

	/**
	 * @param xpublish
	 *            the xpublish to set
	 */
	public void setXpublish(long xpublish) {
		this.xpublish = xpublish;
	}

	

	/**
	 * @return the coupon
	 */
	public int getCoupon() {
		return coupon;
	}

	/**
	 * @param coupon
	 *            the coupon to set
	 */
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setscore(int score) {
		this.score = score;
	}

	// 优惠券
	private int coupon;
	
	/**
	 * Whether this book sorts before the given one by seq; a seq of 0 sorts last.
	 */
	public boolean isPrior(KidBook book) {
		// Worked order: seq 3 against 0 gives true, 0 against 3 gives false, and 2 against 5 gives
		// true. Equal seqs, including both 0, give false, so neither book comes first.
		if (this.getSeq() == 0 && book.getSeq() > 0) {
			return false;
		}
		else if (this.getSeq() > 0 && book.getSeq() == 0) {
			return true;
		}
		else if (this.getSeq() < book.getSeq()) {
			return true;
		}
		return false;
	}

	/**
	 * Whether this book sorts before the given one by subseq; a subseq of 0 sorts last,
	 * equal subseqs fall back to the later xpublish.
	 */
	public boolean isSubPrior(KidBook book) {
		// Nonzero subseqs compare in ascending order: 2 against 5 gives true, and 5 against 2
		// gives false. When the subseqs are equal, including both 0, xpublish decides, so xpublish
		// 200 comes before 100.
		if (this.getSubSeq() == 0 && book.getSubSeq() > 0) {
			return false;
		}
		else if (this.getSubSeq() > 0 && book.getSubSeq() == 0) {
			return true;
		}
		else if (this.getSubSeq() != book.getSubSeq()) {
			// Reached when the subseqs differ and neither earlier case applied. When this one is
			// larger the method returns false without looking at xpublish.
			if (this.getSubSeq() < book.getSubSeq()) {
				return true;
			}
		}
		else if (this.getXpublish() > book.getXpublish()) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return the score
	 */
	public int getscore() {
		return score;
	}
	
	
	/**
	 * Writes the book's columns into the given ContentValues.
	 */
	public void setContentValues(ContentValues cv) {
		// This column set must match the one read in setDataFromCursor. uservc and coupon are
		// neither written nor read, so they persist only in memory or through serialization.
		cv.put("bid", bid);	
		cv.put("title", title);
		cv.put("category", category);
		cv.put("subcategory", subcategory);
		cv.put("seq", seq);
		cv.put("subseq", subseq);
		cv.put("downloadurl", downloadurl);
		cv.put("cover", cover);
		cv.put("cpid", cpid);
		cv.put("price", price);
		cv.put("publishprice", publishprice);
		cv.put("intro", intro);
		cv.put("engine", engine);
		cv.put("cipherfile", cipherfile);
		cv.put("isnew", isnew);
		cv.put("ages", ages);
		cv.put("press", press);
		cv.put("downcount", downcount);
		cv.put("publishtime", publishtime);
		cv.put("xprice", xprice);
		cv.put("vc", vc);
		cv.put("xpaid", xpaid);
		cv.put("xpublishtime", xpublishtime);
		cv.put("top", top);
		cv.put("samsungPrice", samsungPrice);
		cv.put("samsungPublishtime", samsungPublishtime);
		cv.put("samsungURL", samsungURL);
		cv.put("free", free);
		cv.put("publish", publish);
		cv.put("xpublish", xpublish);
		cv.put("screenshot", screenshot);
		cv.put("screenshot01", screenshot01);
		cv.put("screenshot02", screenshot02);
		cv.put("screenshot03", screenshot03);
		cv.put("zipSize", zipSize);
		cv.put("score", score);
	}
	
	public void setDataFromCursor(Cursor cursor) {
		// Every column named here must exist in the cursor, because a missing one gives column
		// index -1.
		bid = cursor.getInt(cursor.getColumnIndex(KidBook.bid()));
		title = cursor.getString(cursor.getColumnIndex(KidBook.title()));
		category = cursor.getInt(cursor.getColumnIndex(KidBook.category()));
		subcategory = cursor.getInt(cursor.getColumnIndex(KidBook.subcategory()));
		seq = cursor.getInt(cursor.getColumnIndex(KidBook.seq()));
		subseq = cursor.getInt(cursor.getColumnIndex(KidBook.subseq()));
		downloadurl = cursor.getString(cursor.getColumnIndex(KidBook.downloadurl()));
		cover = cursor.getString(cursor.getColumnIndex(KidBook.cover()));
		cpid = cursor.getString(cursor.getColumnIndex(KidBook.cpid()));
		price = cursor.getInt(cursor.getColumnIndex(KidBook.price()));
		publishprice = cursor.getInt(cursor.getColumnIndex(KidBook.publishprice()));
		intro = cursor.getString(cursor.getColumnIndex(KidBook.intro()));
		engine = cursor.getString(cursor.getColumnIndex(KidBook.engine()));
		cipherfile = cursor.getString(cursor.getColumnIndex(KidBook.cipherfile()));
		isnew = cursor.getInt(cursor.getColumnIndex(KidBook.isnew()));
		ages = cursor.getInt(cursor.getColumnIndex(KidBook.ages()));
		press = cursor.getString(cursor.getColumnIndex(KidBook.press()));
		downcount = cursor.getInt(cursor.getColumnIndex(KidBook.downcount()));
		publishtime = cursor.getLong(cursor.getColumnIndex(KidBook.publishtime()));
		xprice = cursor.getInt(cursor.getColumnIndex(KidBook.xprice()));
		vc = cursor.getInt(cursor.getColumnIndex(KidBook.vc()));
		xpaid = cursor.getInt(cursor.getColumnIndex(KidBook.xpaid()));
		xpublishtime = cursor.getLong(cursor.getColumnIndex(KidBook.xpublishtime()));
		top = cursor.getInt(cursor.getColumnIndex(KidBook.top()));
		samsungPrice = cursor.getInt(cursor.getColumnIndex(KidBook.samsungPrice()));
		samsungPublishtime = cursor.getLong(cursor.getColumnIndex(KidBook.samsungPublishtime()));
		samsungURL = cursor.getString(cursor.getColumnIndex(KidBook.samsungURL()));
		free = cursor.getInt(cursor.getColumnIndex(KidBook.free()));
		publish = cursor.getInt(cursor.getColumnIndex(KidBook.publish()));
		xpublish = cursor.getLong(cursor.getColumnIndex(KidBook.xpublish()));
		screenshot = cursor.getInt(cursor.getColumnIndex(KidBook.screenshot()));
		screenshot01 = cursor.getString(cursor.getColumnIndex(KidBook.screenshot01()));
		screenshot02 = cursor.getString(cursor.getColumnIndex(KidBook.screenshot02()));
		screenshot03 = cursor.getString(cursor.getColumnIndex(KidBook.screenshot03()));
		zipSize = cursor.getInt(cursor.getColumnIndex(KidBook.zipSize()));
		score = cursor.getInt(cursor.getColumnIndex(KidBook.score()));
	}
	
	
	/**
	 * Lists every field declared on the runtime class through reflection, in the order the JVM
	 * returns them, which is not fixed.
	 */
	@Override
	public String toString() {
		StringBuffer amp = new StringBuffer();
		try {
			// Static fields such as serialVersionUID are listed along with the instance fields.
			Class rc = Class.forName(getClass().getName());
			Field[] fds = rc.getDeclaredFields();
			
			amp.append("{ ");
			
			for (Field field : fds) {
				// Private fields can be read because this code runs inside KidBook. For a static
				// field, the instance passed in is ignored.
				Object value = field.get(this);
				amp.append(" [ ");
				amp.append(field.getName());
				amp.append("=");
				amp.append(value);
				// Each entry ends with " ] ,", so the last one is followed by a comma before the
				// closing brace.
				amp.append(" ] ,");
			}
			
			amp.append(" }");
			
			return amp.toString();
		} catch (Exception e) {
			// Any reflection failure falls back to Object's default text instead of propagating.
			return super.toString();
		}
	}

}
