package com.alipay.kidspay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.BaseHelper;
import com.alipay.android.PayClient;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.bean.KidBook;
import com.renrilia.bean.Order;
import com.renrilia.db.DBManager;
import com.renrilia.listener.DataCallback;
import com.renrilia.listener.ICallBack;
import com.renrilia.net.NetDataManage;

/**
 * One Alipay order: a book (tradeType=0, goodsId = the book's id) or a membership (the caller's
 * parameter string). The order is first placed with the pay server (newOrder); every numbered order
 * is kept under PayStatus.ORDER_UPDATE for the order-update broadcast, and an accepted one (code 0)
 * is handed to the Alipay client.
 * Only a paid answer marks the book paid and tells the caller's callback.
 */
public class PayOrder {

	private static final int MSG_PAY_RESULT = 1;

	private Context context;
	private ICallBack callback;
	private int price;
	private KidBook book;
	private int status = PayStatus.STATUS_ORDER;
	private ProgressDialog progress;
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAY_RESULT) {
				onPayResult(String.valueOf(msg.obj));
			}
		}
	};

	public PayOrder(Context context, ICallBack callback, int price) {
		this.context = context;
		this.callback = callback;
		this.price = price;
	}

	public PayOrder(Context context, int price) {
		this(context, null, price);
	}

	public int getStatus() {
		return status;
	}

	/** Orders one book. */
	public void pay(KidBook book) {
		this.book = book;
		pay("tradeType=0&paymentMode=4&goodsId=" + book.getBid());
	}

	/** Orders with the given form string (tradeType, paymentMode, goodsId). */
	public void pay(String params) {
		status = PayStatus.STATUS_ORDER;
		try {
			progress = BaseHelper.showProgress(context, null, "正在生成订单", false, true);
		} catch (RuntimeException e) {
			progress = null;
		}
		NetDataManage.PayOrder(context, orderCallback, params + "&totalFee=" + price);
	}

	private DataCallback orderCallback = new DataCallback() {
		@Override
		public void onFinish(Object data) {
			dismissProgress();
			Order order = (Order) data;
			if (order != null && order.getOrder() != null && order.getOrder().length() > 0) {
				keepForUpdate(order.getOrder());
			}
			if (order == null || order.getCode() != 0) {
				status = PayStatus.STATUS_ORDER_FAILED;
				toast("下单失败，请稍后重试！");
				return;
			}
			status = PayStatus.STATUS_PAY;
			PayClient.pay(orderInfo(order), handler, MSG_PAY_RESULT);
		}

		@Override
		public void onError(int errorCode) {
			dismissProgress();
			status = PayStatus.STATUS_ORDER_FAILED;
			toast("网络不给力，请检查网络");
		}
	};

	private String orderInfo(Order order) {
		String user = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
		String subject = book != null ? book.getTitle() : "VIP";
		return "out_trade_no=\"" + order.getOrder() + "\"&subject=\"" + subject + "\"&total_fee=\""
				+ (order.getTotalFee() / 100.0) + "\"&buyer=\"" + user + "\"";
	}

	/** The order-update broadcast re-asks the pay server for every order kept here. */
	private void keepForUpdate(String tradeNo) {
		BaseApplication app = BaseApplication.getInstance();
		String orders = app.getPrefString(PayStatus.ORDER_UPDATE, PayStatus.ORDER_UPDATE);
		orders = ("-1".equals(orders) || "".equals(orders)) ? tradeNo : orders + ";" + tradeNo;
		app.putPrefString(PayStatus.ORDER_UPDATE, PayStatus.ORDER_UPDATE, orders);
		app.putPrefString(PayStatus.ORDER_UPDATE, tradeNo, tradeNo + ";tradeNo=" + tradeNo);
	}

	private void onPayResult(String result) {
		if (result.contains("resultStatus={" + PayClient.PAID + "}")) {
			status = PayStatus.STATUS_OK;
			if (book != null) {
				book.setXpaid(1);
				DBManager.getInstance().updateKidBook(book);
			}
			context.sendBroadcast(new Intent("update_book_store_content"));
			if (callback != null) {
				Message msg = new Message();
				msg.obj = book;
				callback.setData(msg);
				callback.setFinished(true);
			}
		} else {
			status = PayStatus.STATUS_FAILED;
			toast("支付未完成");
		}
	}

	private void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}

	private void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Cancelling the progress dialog of a pay step only closes it. */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity activity;

		public AlixOnCancelListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	}
}
