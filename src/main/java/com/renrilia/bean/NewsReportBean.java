/*
 * Maps one row of columns qq, time, nid and ct to Java fields: setContentValues copies the fields
 * into ContentValues for an insert, and setDataFromCursor reads them back from the cursor's
 * current row, both keyed by the static column-name methods.
 */
package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class NewsReportBean 
{
	public String qq;
	public long   time;
	public int    nid;
	public int    ct;
	
	public static String qq(){
		return "qq";
	}		
	
	public static String time(){
		return "time";
	}	
	
	public static String nid(){
		return "nid";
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
	
	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getCt() {
		return ct;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public void setContentValues(ContentValues values) // used to insert database
	{	
		values.put(qq(), qq);
		values.put(time(), time);
		values.put(nid(), nid);
		values.put(ct(), ct);
	}
	
	//used to read database
	public void setDataFromCursor(Cursor cur)
	{
		// The cursor must sit on a row whose projection includes all four columns; getColumnIndex
		// returns -1 for a missing one.
		qq = cur.getString(cur.getColumnIndex(qq()));		
		nid   = cur.getInt(cur.getColumnIndex(nid()));
		ct   = cur.getInt(cur.getColumnIndex(ct()));
		time = cur.getLong(cur.getColumnIndex(time()));
	}	
}
