/*
 * Holds one task as six strings (ID, title, type, experience, virtual currency, finished flag)
 * with accessors, static column names, and setContentValues to write them as a database row.
 */
package com.renrilia.bean;

import android.content.ContentValues;

public class TaskInfo 
{
	private String	m_strTaskID;			// 任务ID
	private String	m_strTitle;				// 任务名
	private String	m_strType;				// 任务类型
	private String	m_strExp;				// 经验
	private String	m_strVirCurrency;		// 虚拟币
	private String	m_strFinish;			// 是否完成

	public void setTaskID(String	strID)
	{
		m_strTaskID = strID;
	}
	
	public void setTitle(String	strTitle)
	{
		m_strTitle = strTitle;
	}
	
	public void setType(String	strType)
	{
		m_strType = strType;
	}
	
	public void setExp(String	strExp)
	{
		m_strExp = strExp;
	}
	
	/**
	 * setVC and getVC use a short name for the virtual currency field; its column name is vc.
	 */
	public void setVC(String	strVirCurrency)
	{
		m_strVirCurrency = strVirCurrency;
	}
	
	public void setFinish(String	strFinish)
	{
		m_strFinish = strFinish;
	}
	
	public String getTaskID()
	{
		return m_strTaskID;
	}
	
	public String getTitle()
	{
		return m_strTitle;
	}
	
	public String getType()
	{
		return m_strType;
	}
	
	public String getExp()
	{
		return m_strExp;
	}
	
	public String getVC()
	{
		return m_strVirCurrency;
	}
	
	public String getFinish()
	{
		return m_strFinish;
	}
	
	public static String taskid(){
		return "taskid";
	}
	
	public static String title(){
		return "title";
	}
	
	public static String type(){
		return "type";
	}
	
	public static String exp(){
		return "exp";
	}
	
	public static String vc(){
		return "vc";
	}
	
	public static String finish(){
		return "finish";
	}
	
	/**
	 * Writes all six fields under the names from the static methods; a field never set is put as
	 * null, so the row gets SQL NULL there.
	 */
	public void setContentValues(ContentValues values) // used to insert database
	{	
		values.put(taskid(), m_strTaskID);
		values.put(title(), m_strTitle);
		values.put(type(), m_strType);
		values.put(exp(), m_strExp);
		values.put(vc(), m_strVirCurrency);
		values.put(finish(), m_strFinish);	
	}
	
}
