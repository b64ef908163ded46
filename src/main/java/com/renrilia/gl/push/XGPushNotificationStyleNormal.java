/*
 * Push notification builder that plays the default sound and vibration, removes the notification
 * when it is tapped, and shows the app icon; BUILD_ID gives its style ID.
 */
package com.renrilia.gl.push;

import android.app.Notification;
import android.content.Context;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.renrilia.gl.R;

public class XGPushNotificationStyleNormal extends XGCustomPushNotificationBuilder {
    
	// 自定义通知的样式 ID
	public static final int BUILD_ID = 2;
    
    public XGPushNotificationStyleNormal(Context iContext) {
    	//含义：1 有声音，2 有震动，4 有闪光
    	setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); 
    	
    	setFlags(Notification.FLAG_AUTO_CANCEL);
    	setLayoutIconDrawableId(R.drawable.icon);
    }
}
