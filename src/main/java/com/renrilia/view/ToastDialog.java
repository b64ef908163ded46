package com.renrilia.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short centred message.
 */
public class ToastDialog {

	private final Toast toast;

	public ToastDialog(Context context, String text) {
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(android.view.Gravity.CENTER, 0, 0);
	}

	public void show() {
		toast.show();
	}
}
