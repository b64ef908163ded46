package com.renrilia.androidhtppclient;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/** The "other" play-time button opens the list of minute counts under it. */
class TimeOtherClickListener implements View.OnClickListener {
	private final AboutActivity activity;
	private final ListView list;

	TimeOtherClickListener(AboutActivity activity, ListView list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow == null) {
			activity.popupWindow = new PopupWindow(list, Math.max(v.getWidth(), 120),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			activity.popupWindow.setOutsideTouchable(true);
		}
		activity.popupWindow.showAsDropDown(v);
	}
}
