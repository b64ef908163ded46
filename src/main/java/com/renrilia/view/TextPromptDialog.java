package com.renrilia.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.renrilia.download.DownLoadManager;

/**
 * A short message shown as a toast in the middle of the screen. The download prompts
 * (showWhenEnabled, downloadShow) show only while the download-toast switch is on.
 */
public class TextPromptDialog {
	private final Context context;
	private final String message;
	/** The style; 0 is the plain prompt. */
	private final int style;
	public Toast toast;

	public TextPromptDialog(Context context, String message, int style) {
		this.context = context;
		this.message = message;
		this.style = style;
	}

	private void show(int duration) {
		toast = Toast.makeText(context, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showPrompt() {
		show(Toast.LENGTH_SHORT);
	}

	public void Show() {
		show(Toast.LENGTH_SHORT);
	}

	public void showToast() {
		show(Toast.LENGTH_SHORT);
	}

	public void showLongPrompt() {
		show(Toast.LENGTH_LONG);
	}

	public void showWhenEnabled() {
		if (DownLoadManager.getShowDownloadToast(context)) {
			show(Toast.LENGTH_SHORT);
		}
	}

	public void downloadShow() {
		showWhenEnabled();
	}
}
