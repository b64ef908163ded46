// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): its web authorisation screen. The OAuth page cannot be reached from here, so the screen
// closes at once without a token (result RESULT_CANCELED).
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
