package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

// Table NearestSong 

public class NearestSong {
//	 NearestSong Content
	private int bid = 0;
	private String name = null;
	private int subcategory = 0;

	/**
	 * Column names shared by setContentValues and setDataFromCursor, so a renamed column changes
	 * writes and reads together.
	 */
	public static String bid() {
		return "bid";
	} // bid

	public static String name() {
		return "name";
	} // name

	public static String subcategory() {
		return "subcategory";
	} // subcategory

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContentValues(ContentValues values) // used to insert
														// database
	{
		values.put(bid(), bid);
		values.put(name(), name);
		values.put(subcategory(), subcategory);
	}

	// used to read database
	public void setDataFromCursor(Cursor cur) {
		// getColumnIndex gives -1 for a column the cursor lacks, so the query must select bid,
		// name and subcategory.
		bid = cur.getInt(cur.getColumnIndex(bid()));
		name = cur.getString(cur.getColumnIndex(name()));
		subcategory = cur.getInt(cur.getColumnIndex(subcategory()));
	}


	public String getTitle() {
		return getName();
	}

	/**
	 * A recent song plays from its cache file <bid>.download; this is that file's name.
	 */
	public String getPath() {
		return getBid() + ".download";
	}
}
