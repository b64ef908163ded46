package com.alipay.kidspay;

/**
 * 支付状态常量
 */
public class PayStatus {
	/**
	 * Codes 0 to 7 are consecutive. ORDER_UPDATE is a separate string key, not a status code.
	 */
	public static final int STATUS_ORDER = 0;// 下单
	public static final int STATUS_PAY = 1;// 支付
	public static final int STATUS_OK = 2;// 支付成功
	public static final int STATUS_BUYED = 3;// 已购买
	public static final int STATUS_FAILED = 4;// 支付失败
	public static final int STATUS_ORDER_FAILED = 5;// 下单失败
	public static final int STATUS_ORDER_UPDATE = 6;// 订单更新
	public static final int STATUS_ORDER_UPDATE_NO = 7;// 订单未更新
	public static final String ORDER_UPDATE = "ORDER_UPDATE";
}
