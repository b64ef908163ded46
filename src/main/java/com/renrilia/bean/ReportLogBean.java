/*
 * Stores a key and an int value as a database row: setContentValues writes both under the column
 * names key and value, and setDataFromCursor reads them back from the cursor's current row.
 */
package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class ReportLogBean 
{	
	public String  key;
	public int     value; 
	
	public static String key(){
		return "key";
	}
	
	public static String value(){
		return "value";
	}	
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
		
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setContentValues(ContentValues values) // used to insert database
	{	
		values.put(key(), key);
		values.put(value(),value);
	}
	
	//used to read database
	public void setDataFromCursor(Cursor cur)
	{
		value  = cur.getInt(cur.getColumnIndex(value()));
		key    = cur.getString(cur.getColumnIndex(key()));		
	}	
}
