package com.renrilia.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renrilia.gl.R;

/**
 * The start picture, shown once per process over the main scene (MainActivity sets shown) and
 * closed by a tap.
 */
public class StartupDialog extends Dialog implements View.OnClickListener {
	public static boolean shown = false;

	public StartupDialog(Activity activity) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(R.drawable.loading);
		image.setOnClickListener(this);
		setContentView(image);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
