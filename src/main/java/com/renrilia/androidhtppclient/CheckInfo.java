/*
 * Serializable holder for a check answer: a code, a message and three raw lists of incentive
 * messages, news and recommended apps. The constructor starts each list empty, so a getter returns
 * null only after a setter was given null.
 */
package com.renrilia.androidhtppclient;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckInfo implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable while the class layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList incentives_msg;
	private ArrayList newslist;
	private ArrayList newlistForRecommendApp;
	private String code;
	private String message;

	public CheckInfo() {
		incentives_msg = new ArrayList();
		newslist = new ArrayList();
		newlistForRecommendApp = new ArrayList();
	}

	public String getCode() {
		return code;
	}

	public ArrayList getIncentives_msg() {
		return incentives_msg;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList getNewlistForRecommendApp() {
		return newlistForRecommendApp;
	}

	public ArrayList getNewslist() {
		return newslist;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIncentives_msg(ArrayList incentivesMsg) {
		incentives_msg = incentivesMsg;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNewlistForRecommendApp(ArrayList newlistForRecommendApp) {
		this.newlistForRecommendApp = newlistForRecommendApp;
	}

	public void setNewslist(ArrayList newslist) {
		this.newslist = newslist;
	}

}
