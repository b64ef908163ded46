package com.fennotia.readerkids;

import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

/**
 * Restyles the activity hosting the QZone web share page once it is created.
 */
public class QZoneAdapter extends QZoneWebShareAdapter
{
	public void onCreate() 
	{
		super.onCreate();
		// Dialog theme and hidden title bar are applied after the parent's setup.
		getActivity().setTheme(android.R.style.Theme_Dialog);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		// Shows a short toast every time the share page is created.
		Toast.makeText(getActivity(), "22222222222222222222222222222222222222222", Toast.LENGTH_SHORT).show();
	}

}
