/*
 * Receives push SDK callbacks for tag results, register and unregister results, shown
 * notifications, pass-through text messages and notification clicks. Most callbacks check their
 * arguments for null and then only log the outcome. A click with action type 0 is the only
 * callback that reaches the app: it forwards the notification's custom content to
 * AppActivity.instance through onNotifyMessage with code 10018. When the VideoPlayer root layout
 * is visible, that forwarding is handed to VideoPlayer.xgPushCallBack and code 10020 is sent at
 * once; otherwise the content is also stored in AppActivity.xgCustomContent. The click path
 * dereferences the static AppActivity.instance, so it must be set before a click arrives.
 */
package com.renrilia.gl.push;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.fennotia.readerkids.AppActivity;
import com.fennotia.readerkids.VideoPlayer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.i("push11111", "onSetTagResult:" + tagName);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.i("push11111", "onDeleteTagResult:" + tagName);
    }
    
	/**
	 * 通知展示
	 * 
	 * @param context  应用上下文
	 * @param notifiShowedRlt  通知内容
	 */	
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    	Log.i("push11111", "onNotifactionShowedResult");
    	// Null arguments end the callback after the first log line, with no title or content read.
    	if (context == null || notifiShowedRlt == null) {
    	    return;
    	}
    	String title = notifiShowedRlt.getTitle();
    	String content = notifiShowedRlt.getContent();
    	// The title, content and custom content are only logged here; nothing else in the app is
    	// notified of a shown notification.
    	String show = "通知被展示 ，title:" + title + ",content:" + content+",custom_content:"+notifiShowedRlt.getCustomContent();
    	Log.i("push11111", "onNotifactionShowedResult:" + show);
    }    

	/**
	 * 反注册的回调
	 * 
	 * @param context  上下文
	 * @param errorCode 错误码。
	 */
	@Override
    public void onUnregisterResult(Context context, int errorCode) {
    	Log.i("psuh", "onUnregisterResult");
        if (context == null) {
            return;
        }
        String text = "";
        // Zero means success; any other code is appended to the failure text, so an errorCode of 5
        // is logged as the failure text followed by 5.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.i("psuh", "onUnregisterResult:" + text);
    }    

	/**
	 * 消息透传的回调
	 * 
	 * @param context  上下文
	 * @param TextMessage  消息对象
	 */
	@Override
    public void onTextMessage(Context context, XGPushTextMessage TextMessage) {
        //获取消息内容
        if (context == null || TextMessage == null ) {
            return;
        }
        // The pass-through payload is only logged and not forwarded anywhere.
        String text = TextMessage.getContent();
        Log.i("psuh", "onTextMessage   content:" + text);
    }    
	
	/**
	 * 通知点击回调 actionType=2为该消息被清除，=0为该消息被点击
	 * 
	 * @param context  上下文
	 * @param message  消息对象
	 */
	@Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Only action types 0 and 2 are handled; any other action type falls through and does
        // nothing.
        if (message.getActionType() == 0L) {
        	// 获取自定义key-value
        	String iCustomContent = message.getCustomContent();
            Log.i("push11111", "iCustomContent:" + iCustomContent);
            // The visibility check picks the path: while the player's root layout is visible, the
            // content is wrapped in a Runnable and left for VideoPlayer to run, instead of being
            // sent directly.
            if (VideoPlayer.rootLayout != null && VideoPlayer.rootLayout.getVisibility() == View.VISIBLE) {
            	VideoPlayer.xgPushCallBack(new Runnable() {
    				@Override
    				public void run() {
    					// The null check sits inside the Runnable, so null custom content sends
    					// nothing when the deferred call runs.
    					if (iCustomContent != null) {
    						AppActivity.instance.onNotifyMessage(
    								10018, 0, 0, iCustomContent);
    					}
    				}
            	});
            	
        		Message msg = new Message();
    			msg.what = 10020;
    			msg.arg1 = 0;
    			msg.arg2 = 0;
    			// On this path code 10020 with an empty payload is sent whether or not custom
    			// content is null.
    			AppActivity.instance.onNotifyMessage(
    					10020, 0, 0, "");
            } else {
            	if (iCustomContent != null) {
                	// The content is kept in the static AppActivity field as well as sent; null
                	// content leaves any earlier stored value unchanged.
                	AppActivity.xgCustomContent = iCustomContent;
                	AppActivity.instance.onNotifyMessage(
        					10018, 0, 0, iCustomContent);
                }
            }
            // 通知在通知栏被点击啦。。。。。
        } else if (message.getActionType() == 2L) {
            // 通知被清除啦。。。。
            Log.i("push11111", "通知被清除啦。。。。:");
        }
    }

	/**
	 * 注册的回调
	 * 
	 * @param context  上下文
	 * @param errorCode 错误码。
	 * @param message  注册结果
	 */
	@Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    	Log.i("psuh", "onRegisterResult");
    	if (context == null || message == null) {
            return;
        }
        String text = "";
        // Success or failure text is prefixed with the register result's string form, and a
        // nonzero code is added to the failure text.
        if (errorCode == 0) {
            text = message + "注册成功";
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.i("psuh", "onRegisterResult:" + text);
    }
}
