package com.renrilia.bean;

/**
 * The recommended search keywords (reply key "keywords").
 */
public class PayRecord {
	private String[] keywords;

	public static String keywords() {
		return "keywords";
	}

	public String[] getKeywords() {
		return keywords;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}
}
