package com.renrilia.bean;

import java.io.Serializable;

/**
 * Holds one incentive: task id, type, message, and currency and experience amounts as signed
 * strings.
 */
public class Incentive implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int m_nTaskID;
	private int m_nType;
	private String m_nVirCurrency;
	private String m_strMsg;
	private String m_nExp;
	
	public static String type(){
		return "type";
	}
	public static String vc(){
		return "vc";
	}
	public static String exp(){
		return "exp";
	}
	public static String taskid(){
		return "taskid";
	}
	
	/**
	 * Returns "msg" when bTaskOrFlowView is true and "title" otherwise.
	 */
	public static String msg(boolean bTaskOrFlowView)
	{
		if(bTaskOrFlowView)
		{
			return "msg";
		}
		else
		{
			return "title";
		}
	}
	
	public String getExp()
	{
		return m_nExp;
	}

	public String getMsg()
	{
		return m_strMsg;
	}

	public int getTaskID()
	{
		return m_nTaskID;
	}

	public int getType()
	{
		return m_nType;
	}

	public String getVC()
	{
		return m_nVirCurrency;
	}

	public void setExp(String nexp)
	{
		// Prefixes "+" unless the text contains "-" anywhere: "5" becomes "+5", "-3" stays. A null
		// argument throws NullPointerException.
		if(nexp.contains("-"))
		{
			this.m_nExp = nexp;
		}
		else
		{
			this.m_nExp = "+" + nexp;
		}
	}

	public void setMsg(String nStrMsg)
	{
		this.m_strMsg = nStrMsg;
	}

	public void setTaskID(int nTaskID)
	{
		this.m_nTaskID = nTaskID;
	}

	public void setType(int nType)
	{
		this.m_nType = nType;
	}

	public void setVC(String nVC)
	{
		// Same sign rule as setExp, e.g. "10" becomes "+10" and "-2" is kept.
		if(nVC.contains("-"))
		{
			this.m_nVirCurrency = nVC;
		}
		else
		{
			this.m_nVirCurrency = "+" + nVC;
		}
		
	}
	

}
