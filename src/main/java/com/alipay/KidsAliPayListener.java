package com.alipay;

/**
 * Hears the end of an Alipay payment. status is one of the com.alipay.kidspay.PayStatus codes.
 */
public interface KidsAliPayListener {

	void onPayFinished(int status);
}
