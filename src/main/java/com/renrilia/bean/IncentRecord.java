/*
 * Holds a result code, an array of Incentive and a record count, with static methods giving the
 * key names "incentives" and "total".
 */
package com.renrilia.bean;

import java.io.Serializable;

public class IncentRecord implements Serializable
{

	private static final long serialVersionUID = 1L;
	private Incentive[] m_arrIncent;
	private int code;
	public static String incentives(){
		return "incentives";
	}
	public static String total(){
		return "total";
	}
	/**
	 * Set separately from the array, so nothing keeps it equal to m_arrIncent.length.
	 */
	private int m_nRecordNum;

	public int getCode()
	{
		return code;
	}

	public Incentive[] getIncentive()
	{
		return m_arrIncent;
	}

	public int getRecordNum()
	{
		return m_nRecordNum;
	}
	
	public void setCode(int nCode)
	{
		this.code = nCode;
	}

	public void setIncentive(Incentive[] nIncent)
	{
		this.m_arrIncent = nIncent;
	}
	
	public void setRecordNum(int nRecordNum)
	{
		this.m_nRecordNum = nRecordNum;
	}
}
