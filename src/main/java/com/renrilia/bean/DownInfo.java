/*
 * Holds one row of download progress: a URL, an index and a thread count, a start and end
 * position, and total and downloaded lengths. setContentValues and setDataFromCursor copy every
 * field out to and back from the same column names, so the two must be changed together.
 */
package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class DownInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String url;
	private int index;
	private int threadnum;
	private long start;
	private long end;
	private long alllength;
	private long downlength;

	public DownInfo() {
	}

	public long getAlllength() {
		return alllength;
	}

	public long getDownlength() {
		return downlength;
	}

	public long getEnd() {
		return end;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public long getStart() {
		return start;
	}

	public int getThreadnum() {
		return threadnum;
	}

	public String getUrl() {
		return url;
	}

	public void setAlllength(long alllength) {
		this.alllength = alllength;
	}

	public void setContentValues(ContentValues cv) {
		// An id of 0 is left out of cv rather than written, so only a set id reaches the column.
		if (id != 0)
			cv.put("id", id);
		cv.put("url", url);
		// The index goes under the column "inde", and setDataFromCursor reads that same name.
		cv.put("inde", index);
		cv.put("threadnum", threadnum);
		cv.put("start", start);
		cv.put("end", end);
		cv.put("alllength", alllength);
		cv.put("downlength", downlength);
	}

	public void setDataFromCursor(Cursor cursor) {
		// Reads the cursor's current row, so the caller must first move the cursor onto a row.
		id = cursor.getInt(cursor.getColumnIndex("id"));
		url = cursor.getString(cursor.getColumnIndex("url"));
		index = cursor.getInt(cursor.getColumnIndex("inde"));
		threadnum = cursor.getInt(cursor.getColumnIndex("threadnum"));
		start = cursor.getLong(cursor.getColumnIndex("start"));
		end = cursor.getLong(cursor.getColumnIndex("end"));
		alllength = cursor.getLong(cursor.getColumnIndex("alllength"));
		downlength = cursor.getLong(cursor.getColumnIndex("downlength"));
	}

	public void setDownlength(long downlength) {
		this.downlength = downlength;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setThreadnum(int threadnum) {
		this.threadnum = threadnum;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Parts are joined with no separator and the url is left out, e.g. id 3 and index 1 give
		// "id = 3inde = 1threadnum = …".
		String retVlaue = "id = " + id;
		retVlaue += "inde = " + index;
		retVlaue += "threadnum = " + threadnum;
		retVlaue += "start = " + start;
		retVlaue += "end = " + end;
		retVlaue += "alllength = " + alllength;
		retVlaue += "downlength = " + downlength;
		return retVlaue;
	}

}
