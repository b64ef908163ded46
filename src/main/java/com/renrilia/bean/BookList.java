/*
 * Holds one book entry's id, name, cover, download URL and date, and offers static methods that
 * each return a fixed key string for one field.
 */
package com.renrilia.bean;

public class BookList {
	private int 	m_nBid;
	private String 	m_strBookName;
	private String	m_strBookCover;
	private String	m_strDownloadUrl;
	private String	m_strDate;
	
	public void setBid(int bid){
		m_nBid = bid;
	}
	
	public void setBookname(String name){
		m_strBookName = name;
	}
	
	public void setBookCover(String cover){
		m_strBookCover = cover;
	}
	
	public void setDownloadUrl(String url){
		m_strDownloadUrl = url;
	}
	
	public void setDate(String date){
		m_strDate = date;
	}
	
	public int getBid(){
		return m_nBid;
	}
	
	public String getBookName(){
		return m_strBookName;
	}
	
	public String getBookCover(){
		return m_strBookCover;
	}
	
	public String getDownloadUrl(){
		return m_strDownloadUrl;
	}
	
	public String getDate(){
		return m_strDate;
	}
	
	public static String bid(){
		return "bid";
	}
	
	/**
	 * The key for the book name is "title", not "bookname".
	 */
	public static String bookname(){
		return "title";
	}
	
	public static String cover(){
		return "cover";
	}
	
	public static String downloadurl(){
		return "downloadurl";
	}
	
	public static String date(){
		return "date";
	}
}
