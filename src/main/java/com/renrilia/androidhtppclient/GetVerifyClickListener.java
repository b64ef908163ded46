package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrilia.gl.R;
import com.renrilia.listener.DataCallback;
import com.renrilia.net.NetDataManage;

/** Asks China Mobile for the SMS verification code of the order, sent to the phone entered. */
class GetVerifyClickListener implements View.OnClickListener {

	private final PayChinaMobile activity;

	GetVerifyClickListener(PayChinaMobile activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumber = ((EditText) activity.findViewById(R.id.pay_chinamobile_phone)).getText().toString();
		if (activity.phoneNumber.length() == 0) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		NetDataManage.PayChinaMobileVerify(activity, new DataCallback() {
		}, "orderId=" + activity.orderId + "&phone=" + activity.phoneNumber);
	}
}
