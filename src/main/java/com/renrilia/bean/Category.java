/*
 * Holds one category record and copies it to and from ContentValues and a Cursor. Both directions
 * use the static methods' strings as keys, so a record written by setContentValues reads back
 * through setDataFromCursor under the same names.
 */
package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class Category {
	
	/**
	 * Read and written through getCategoryid/setCategoryid, but stored under the key
	 * "mainCategoryid".
	 */
	private int mainCategoryid = 0;
	private int seq = 0;
	private int cid = 0;
	private String name = null;
	private String cover = null;
	private int type;
	public Category(){
		
	}
	
	public static String mainCategoryid(){
		return "mainCategoryid";
	}
	public static String seq(){
		return "seq";
	}
	public static String cid(){
		return "cid";
	}
	public static String name(){
		return "name";
	}
	public static String cover(){
		return "cover";
	}
	public static String type(){
		return "type";
	}
	public int getCategoryid() {
		return mainCategoryid;
	}
	public void setCategoryid(int categoryid) {
		this.mainCategoryid = categoryid;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Lists every field inside braces, for example "{ mainCategoryid = 1 , seq = 2 , cid = 3 ,
	 * name = null , cover = null , type = 0}".
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		return b.append("{ mainCategoryid = ").append(mainCategoryid).append(" , seq = ").append(seq).append(" , cid = ").append(cid).append(" , name = ").append(name).append(" , cover = ").append(cover).append(" , type = ").append(type).append("}").toString();
	}
	
	public void setContentValues(ContentValues values){
		values.put(mainCategoryid(), mainCategoryid);
		values.put(seq(), seq);
		values.put(cid(), cid);
		values.put(name(), name);
		values.put(cover(), cover);
		values.put(type(), type);
	}
	
	/**
	 * Expects the cursor to be positioned on a row that holds all six columns; every field is
	 * overwritten from that row.
	 */
	public void setDataFromCursor(Cursor cursor){
		mainCategoryid = cursor.getInt(cursor.getColumnIndex(mainCategoryid()));
		seq = cursor.getInt(cursor.getColumnIndex(seq()));
		cid = cursor.getInt(cursor.getColumnIndex(cid()));
		name = cursor.getString(cursor.getColumnIndex(name()));
		cover = cursor.getString(cursor.getColumnIndex(cover()));
		type = cursor.getInt(cursor.getColumnIndex(type()));
	}

	/** A series is a sub-category: its id is the books' subcategory. */
	public int getId() {
		return getCid();
	}

	/**
	 * Returns cid, the same value getId returns.
	 */
	public int getSubcategory() {
		return getCid();
	}
}
