package com.renrilia.androidhtppclient;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Puts an image that AsyncImageLoader fetched into its ImageView.
 */
public class CallbackImpl {
	private ImageView imageView;

	public CallbackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	public void imageLoaded(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
}
