/*
 * Lazily created singleton holding a Tencent instance and the details of one pending share.
 * constructionTencent stores the context and creates the Tencent instance, and must run before
 * shareContent, which uses that context. shareContent publishes its arguments as public fields and
 * then, on the main looper, launches TSActivity.
 */
package com.fennotia.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fennotia.readerkids.TSActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

public class TSManager {
	
	public static TSManager mInstance = null;
	private static final Object LOCK = new Object();

	public Tencent mTencent;
	public IUiListener qqShareListener = null;
	public String url = null;
	public String title = null;
	public String message = null;
	public String imageUrl = null;
	public String type = null;
	public boolean QQZone = false;

	private static Context _context;
	
	public static TSManager getInstance() {
		// Locking makes concurrent first calls create only one instance.
		synchronized (LOCK) {
			if (mInstance == null) {
				mInstance = new TSManager();
			}

		}
		return mInstance;
	}
	
	private TSManager()
	{
		
	}
	
	public void constructionTencent(Context context, HashMap<String, Object> conf)
	{
		_context = context;
		
		// A missing "AppId" key turns into the string "null".
		String appId = String.valueOf(conf.get("AppId"));
		
		// Later calls keep the first Tencent instance even with a different AppId, though they
		// still replace the stored context.
		if(mTencent == null)
		{
		  mTencent = Tencent.createInstance(appId, _context);
		}
	}
	
	
	public void shareContent(String aUrl, String aTitle, String aMessage, String aImageUrl, String aType, boolean isQQZone)
	{
		url = aUrl;
		title = aTitle;
		message = aMessage;
		imageUrl = aImageUrl;
		QQZone = isQQZone;
		type = aType;
		
		new Handler(_context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() 
			{
				Intent intent = new Intent(_context, TSActivity.class);  
		        // NEW_TASK is required because the stored context may not be an Activity.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        _context.startActivity(intent); 
			}
		}); 
        
	}
}
