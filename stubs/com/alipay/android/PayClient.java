// Stand-in for the Alipay payment SDK (billing service, not rebuilt). It takes an order string and
// answers on the given handler with a result string "resultStatus={code};memo={...}". Every
// payment answers UNPAID (4000); only a test's own call may set nextResultStatus to "9000" (paid).
package com.alipay.android;

import android.os.Handler;
import android.os.Message;

public class PayClient {

	public static final String PAID = "9000";
	public static final String UNPAID = "4000";

	/** Result of the next payment. Only a test's own call may change it. */
	public static String nextResultStatus = UNPAID;

	/** The last order string handed in. */
	public static String lastOrderInfo;

	public static boolean pay(String orderInfo, Handler handler, int what) {
		lastOrderInfo = orderInfo;
		String status = nextResultStatus;
		String memo = PAID.equals(status) ? "paid" : "not paid";
		Message msg = handler.obtainMessage(what, "resultStatus={" + status + "};memo={" + memo + "}");
		handler.sendMessage(msg);
		return true;
	}
}
