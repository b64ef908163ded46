package com.renrilia.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renrilia.constant.Config;
import com.renrilia.gl.R;

import java.io.File;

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
		// The downloaded start picture (Config.SPLASH2_IMG) when there is one, else the app's own.
		Bitmap splash = Config.SPLASH2_IMG != null && new File(Config.SPLASH2_IMG).exists()
				? BitmapFactory.decodeFile(Config.SPLASH2_IMG) : null;
		if (splash != null) {
			image.setImageBitmap(splash);
		} else {
			image.setImageResource(R.drawable.loading);
		}
		image.setOnClickListener(this);
		setContentView(image);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
