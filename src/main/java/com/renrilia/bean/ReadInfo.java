/*
 * Holds one read entry as five strings with plain getters and setters, and static methods that
 * return the key name for each field.
 */
package com.renrilia.bean;

public class ReadInfo 
{
	private String m_strBookID;
	private String m_strTitle;   
	private String m_strCategory;
	/**
	 * Count is kept as a string, so any arithmetic on it needs parsing first.
	 */
	private String m_strCount;  
	private String m_strLastDate;
	
	public void setBookID(String strBookID)
	{
		m_strBookID = strBookID;
	}		
	public void setTitle(String strBookName)
	{
		m_strTitle = strBookName;
	}   
	public void setCategory(String strCategory)
	{
		m_strCategory = strCategory;
	}
	public void setCount(String strCount)
	{
		m_strCount = strCount;
	}  
	public void setLastDate(String strDate)
	{
		m_strLastDate = strDate;
	} 
	
	public String getBookID()
	{
		return m_strBookID;
	} 
	public String getTitle()
	{
		return m_strTitle;
	}   
	public String getCategory()
	{
		return m_strCategory;
	}
	public String getCount()
	{
		return m_strCount;
	}  
	public String getLastDate()
	{
		return m_strLastDate;
	}
	
	/**
	 * The book ID field's key is "bid", not "bookid", so lookups must use this method rather than
	 * its name.
	 */
	public static String bookid(){
		return "bid";
	}
	
	public static String title(){
		return "title";
	}
	
	public static String category(){
		return "category";
	}
	
	public static String count(){
		return "count";
	}
	
	public static String lastdate(){
		return "lastdate";
	}
}
