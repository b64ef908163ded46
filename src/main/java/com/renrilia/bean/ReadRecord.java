/*
 * Groups reading-record results: a code, a total count, a today count and an array of ReadInfo
 * entries, with static methods naming the keys total, today and readlist.
 */
package com.renrilia.bean;

public class ReadRecord 
{
	private int	code; 
	private int 	m_nTotleNum;	                // 阅读记录总数
	private int		m_nTodayNum;					// 当日阅读记录总数
	private ReadInfo[]	m_arrReadInfo;           	// 阅读记录

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public void	setRecordNum(int nRecordNum)
	{
		m_nTotleNum = nRecordNum;
	}
	public void	setTodayNum(int nTodayNum)
	{
		m_nTodayNum = nTodayNum;
	}	
	/**
	 * Stores the caller's array reference itself, so later changes to that array show through
	 * getReadInfo.
	 */
	public void	setReadInfo(ReadInfo[] arrInfo)
	{
		m_arrReadInfo = arrInfo;
	}	
	
	
	public int getTotleNum()
	{
		return m_nTotleNum;
	}
	public int getTodayNum()
	{
		return m_nTodayNum;
	}
	public ReadInfo[] getReadInfo()
	{
		return m_arrReadInfo;
	}
	
	public static String total(){
		return "total";
	}
	
	public static String today(){
		return "today";
	}
	
	public static String readlist(){
		return "readlist";
	}
	
}
