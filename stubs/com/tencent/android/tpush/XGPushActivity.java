// Stand-in for the XG push SDK (com.tencent.android.tpush): the SDK's activity that a clicked notification opens; it hands over to the app's
// launcher screen.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class XGPushActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			startActivity(launch);
		}
		finish();
	}
}
