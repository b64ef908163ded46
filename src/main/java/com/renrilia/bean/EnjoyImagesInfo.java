/*
 * Holds one image entry's id, title, price, sequence, image URL and type, all as strings.
 * setContentValues copies them into ContentValues under the keys returned by the static methods.
 */
package com.renrilia.bean;

import android.content.ContentValues;

public class EnjoyImagesInfo {
	private String m_strImageID;
	private String m_strImageTitle;
	private String m_strImagePrice;
	private String m_strImageSeq;
	private String m_strImageUrl;
	private String m_strImageType;
	
	public void setImageID(String strImageID){
		m_strImageID = strImageID;
	}
	
	public void setImageTitle(String strImageTitle){
		m_strImageTitle = strImageTitle;
	}
	
	public void setImagePrice(String strImagePrice){
		m_strImagePrice = strImagePrice;
	}
	
	public void setImageSeq(String strImageSeq){
		m_strImageSeq = strImageSeq;
	}
	
	public void setImageUrl(String strImageUrl){
		m_strImageUrl = strImageUrl;
	}
	
	public void setImageType(String strImageType){
		m_strImageType = strImageType;
	}
	
	public String getImageID(){
		return m_strImageID;
	}
	
	public String getImageTitle(){
		return m_strImageTitle;
	}
	
	public String getImagePrice(){
		return m_strImagePrice;
	}
	
	public String getImageSeq(){
		return m_strImageSeq;
	}
	
	public String getImageUrl(){
		return m_strImageUrl;
	}
	
	public String getImageType(){
		return m_strImageType;
	}
	
	/**
	 * The key strings differ from the field names: the id goes under "id" and the URL under "img".
	 */
	public static String ImageID(){
		return "id";
	}
	
	public static String ImageTitle(){
		return "title";
	}
	
	public static String ImagePrice(){
		return "price";
	}
	
	public static String ImageSeq(){
		return "seq";
	}
	
	public static String ImageUrl(){
		return "img";
	}
	
	public static String ImageType(){
		return "type";
	}
	
	/**
	 * Writes all six values; a null field goes in as a null value.
	 */
	public void setContentValues(ContentValues values){
		values.put(ImageID(), m_strImageID);
		values.put(ImageTitle(), m_strImageTitle);
		values.put(ImagePrice(), m_strImagePrice);
		values.put(ImageSeq(), m_strImageSeq);
		values.put(ImageUrl(), m_strImageUrl);
		values.put(ImageType(), m_strImageType);
	}
}
