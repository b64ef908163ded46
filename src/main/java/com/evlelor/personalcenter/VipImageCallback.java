package com.evlelor.personalcenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renrilia.androidhtppclient.AsyncImageLoaderForBitmap;

/** A VIP picture that has come from the server goes into its view. */
class VipImageCallback implements AsyncImageLoaderForBitmap.ImageCallBack {

	final TabActivityOpenVip tab;

	VipImageCallback(TabActivityOpenVip tab) {
		this.tab = tab;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap) {
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
