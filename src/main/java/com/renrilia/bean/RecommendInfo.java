package com.renrilia.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One entry of the server's recommend/ad list (table new_recommend), kept by newsid.
 */
public class RecommendInfo {
	private int bid;
	private String position;
	private int type;
	private int finished;
	private String newsid;
	private String title;
	private String platform;
	private String img;
	private String info;
	private String url;
	private String img_md5;

	public void setContentValues(ContentValues values) {
		values.put("bid", bid);
		values.put("position", position);
		values.put("type", type);
		values.put("finished", finished);
		values.put("newsid", newsid);
		values.put("title", title);
		values.put("platform", platform);
		values.put("img", img);
		values.put("info", info);
		values.put("url", url);
		values.put("img_md5", img_md5);
	}

	public void setDataFromCursor(Cursor cursor) {
		bid = cursor.getInt(cursor.getColumnIndex("bid"));
		position = cursor.getString(cursor.getColumnIndex("position"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
		finished = cursor.getInt(cursor.getColumnIndex("finished"));
		newsid = cursor.getString(cursor.getColumnIndex("newsid"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		platform = cursor.getString(cursor.getColumnIndex("platform"));
		img = cursor.getString(cursor.getColumnIndex("img"));
		info = cursor.getString(cursor.getColumnIndex("info"));
		url = cursor.getString(cursor.getColumnIndex("url"));
		img_md5 = cursor.getString(cursor.getColumnIndex("img_md5"));
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getFinished() {
		return finished;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg_md5() {
		return img_md5;
	}

	public void setImg_md5(String img_md5) {
		this.img_md5 = img_md5;
	}
}
