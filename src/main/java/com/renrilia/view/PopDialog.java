/*
 * A dialog base whose constructors all end by calling initDialog. initDialog makes the dialog
 * close on a touch outside it, clears the dim flag, marks the window not focusable and, from API
 * level 4, applies the menu animation.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.renrilia.gl.R;

public class PopDialog extends Dialog {

	public PopDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialog();
	}

	public PopDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}
	
	public PopDialog(Context context) {
		super(context);
		initDialog();
	}

	public void initDialog(){
		setCanceledOnTouchOutside(true);
		Window window =getWindow();
		WindowManager.LayoutParams lp =window.getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// A window that is not focusable takes no key input, so the window behind it keeps that
		// input.
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (Build.VERSION.SDK_INT > 3) {
			getWindow()
					.setWindowAnimations(R.style.Animation_menuAnim);
		}
	}
}
