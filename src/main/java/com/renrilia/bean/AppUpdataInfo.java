/*
 * Holds one app update record as five string fields with getters and setters, and is Serializable
 * so it can be passed whole.
 */
package com.renrilia.bean;

import java.io.Serializable;

/**
 * 版本信息
 *
 */
public class AppUpdataInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Each of these five static methods returns the matching field's name as a literal, for code
	 * that reads or writes the values by key; nothing links a literal to its field, so renaming
	 * one leaves the other unchanged.
	 */
	public static String message(){
		return "message";
	}
	public static String update_code(){
		return "update_code";
	}
	public static String update_intro(){
		return "update_intro";
	}
	public static String update_url(){
		return "update_url";
	}
	public static String update_version(){
		return "update_version";
	}
	
	private String message;
	private String update_code;
	private String update_intro;
	private String update_url;
	private String update_version;
	

	public String getMessage() {
		return message;
	}
	public String getUpdate_code() {
		return update_code;
	}
	public String getUpdate_intro() {
		return update_intro;
	}
	public String getUpdate_url() {
		return update_url;
	}
	public String getUpdate_version() {
		return update_version;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setUpdate_code(String update_code) {
		this.update_code = update_code;
	}
	public void setUpdate_intro(String update_intro) {
		this.update_intro = update_intro;
	}
	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}
	public void setUpdate_version(String update_version) {
		this.update_version = update_version;
	}

}
