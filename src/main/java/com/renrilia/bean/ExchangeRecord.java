/*
 * Holds a result code, a total count and an array of BookList entries. The static methods supply
 * the key strings "booklist" and "total"; code has no key method.
 */
package com.renrilia.bean;

public class ExchangeRecord {
	private int code;
	private int m_nTotalNum;
	private BookList[] m_arrBookList;
	
	public void setBookList(BookList[] arr){
		m_arrBookList = arr;
	}
	
	public void setTotalNum(int nTotalNum){
		m_nTotalNum = nTotalNum;
	}
	
	public BookList[] getBookList(){
		return m_arrBookList;
	}
	
	public int getTotalNum(){
		return m_nTotalNum;
	}
	
	public static String booklist(){
		return "booklist";
	}
	
	public static String total(){
		return "total";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
