package com.renrilia.bean;

import java.io.Serializable;

/**
 * A pay order as the pay server answers it: the reply code, the trade number and the total fee.
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String order;
	private int totalFee;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}
}
