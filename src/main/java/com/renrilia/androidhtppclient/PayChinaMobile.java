/*
 * Full-screen form for paying by mobile number. It takes the order id from the intent, reads a
 * phone number and a verification code from two inputs, and gives the get-code and submit buttons
 * listener objects built with this activity. The countdownSeconds, orderId, phoneNumber and
 * verifyInput fields are package-private, so those listeners and SmsHandler can read and change
 * them.
 */
package com.renrilia.androidhtppclient;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.gl.R;

public class PayChinaMobile extends BaseActivity{
	private EditText phoneInput;
	EditText verifyInput;
	private Button submitButton;
	private Button getVerifyButton;
	int countdownSeconds;
	String orderId;
	String phoneNumber;
	private String verifyCode = "";

	private Handler handler = new SmsHandler(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pay_chinamobile_layout);
		// Applied after the layout is set, so the views it adjusts already exist.
		ScreenConfig.applyTo(this);
		orderId = getIntent().getStringExtra("order");
		phoneInput = (EditText)findViewById(R.id.pay_chinamobile_phone);
		verifyInput = (EditText)findViewById(R.id.pay_chinamobile_verify);
		
		submitButton = (Button)findViewById(R.id.pay_chinamobile_submie);
        getVerifyButton  = (Button)findViewById(R.id.pay_chinamobile_getverify_btn);
        
        getVerifyButton.setOnClickListener(new GetVerifyClickListener(this));
        
        submitButton.setOnClickListener(new SubmitClickListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onResumeFromLockStatus() {
		
	}

	@Override
	public void onUpdate() {
		
	}

}
