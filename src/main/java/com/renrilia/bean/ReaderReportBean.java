/*
 * Maps one row of columns qq, time, bid and ct to Java fields: setContentValues fills
 * ContentValues for an insert and setDataFromCursor reads the cursor's current row back, both
 * keyed by the static column-name methods.
 */
package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class ReaderReportBean 
{
	public String qq;
	public long   time;
	public int bid;
	public int ct;
	
	public static String qq(){
		return "qq";
	}		
	
	public static String time(){
		return "time";
	}	
	
	public static String bid(){
		return "bid";
	}	
	
	public static String ct(){
		return "ct";
	}	
	
	public String getQq() {
		return qq;
	}
	
	public void setQq(String qq) {
		this.qq = qq;
	}

	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}	
	
	public int getCt() {
		return ct;
	}
	
	public void setCt(int ct) {
		this.ct = ct;
	}
	
	public int getBid() {
		return bid;
	}
	
	public void setBid(int bid) {
		this.bid = bid;
	}	

	public void setContentValues(ContentValues values) // used to insert database
	{	
		values.put(qq(), qq);
		values.put(time(), time);
		values.put(bid(), bid);
		values.put(ct(), ct);
	}
	
	//used to read database
	public void setDataFromCursor(Cursor cur)
	{
		// Read order does not matter since each column is found by name; the cursor must already
		// be positioned on a row.
		qq = cur.getString(cur.getColumnIndex(qq()));		
		bid   = cur.getInt(cur.getColumnIndex(bid()));
		ct   = cur.getInt(cur.getColumnIndex(ct()));
		time = cur.getLong(cur.getColumnIndex(time()));
	}	

}
