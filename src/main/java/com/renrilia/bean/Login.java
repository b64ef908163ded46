/*
 * Holds a login result: a code plus uin, login_sid, pic_data, nickname, usid, is_vip and
 * avatar_url values. The static methods give a key string for every value except avatar_url.
 */
package com.renrilia.bean;

public class Login {
	/**
	 * Starts at -1, so a record whose code was never set can be told apart from one whose code is
	 * 0.
	 */
	private int code = -1;
	private String uin;
	private String login_sid;
	private String pic_data;
	private String nickname;
	private String usid;
	/**
	 * Kept as an int; nothing here limits it to 0 or 1.
	 */
	private int is_vip;
	private String avatar_url;
	
	public Login(){
		
	}
	
	public static String code(){
		return "code";
	}
	
	public static String uin(){
		return "uin";
	}
	
	public static String login_sid(){
		return "login_sid";
	}
	
	public static String pic_data(){
		return "pic_data";
	}
	
	public static String nickname(){
		return "nickname";
	}
	
	public static String usid(){
		return "usid";
	}
	
	public static String is_vip(){
		return "is_vip";
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
	}
	public String getLogin_sid() {
		return login_sid;
	}
	public void setLogin_sid(String login_sid) {
		this.login_sid = login_sid;
	}
	public String getPic_data() {
		return pic_data;
	}
	public void setPic_data(String pic_data) {
		this.pic_data = pic_data;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUsid() {
		return usid;
	}
	public void setUsid(String usid) {
		this.usid = usid;
	}
	public int getIs_vip() {
		return is_vip;
	}
	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
}
