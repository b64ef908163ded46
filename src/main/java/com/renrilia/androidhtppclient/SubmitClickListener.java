package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.Toast;

import com.renrilia.listener.DataCallback;
import com.renrilia.net.NetDataManage;
import com.renrilia.net.URLConfig;

/**
 * Submits the SMS code to China Mobile's billing. Its answer only tells; the purchase itself is
 * confirmed by the pay server, and the stand-in billing never pays.
 */
class SubmitClickListener implements View.OnClickListener {

	private final PayChinaMobile activity;

	SubmitClickListener(PayChinaMobile activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = activity.verifyInput.getText().toString();
		NetDataManage.PayChinaMobilePay(activity, new DataCallback() {
			@Override
			public void onFinish(Object data) {
				Toast.makeText(activity, "已提交，请等待支付结果", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int errorCode) {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}, "orderId=" + activity.orderId + "&phone=" + activity.phoneNumber + "&code=" + code,
				URLConfig.URL_ChinaMobilePay + "?orderId=" + activity.orderId + "&code=" + code);
	}
}
