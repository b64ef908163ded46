// Stand-in for the XG push SDK (com.tencent.android.tpush): the app's receiver of push events. The push service delivers them as broadcasts:
// ACTION_PUSH_MESSAGE (a text message: extras title, content, custom_content) and ACTION_FEEDBACK
// (extra feedback_type = one of the TYPE_ values below, with error_code, tag_name, token, title,
// content, custom_content and action_type as each event needs). This base turns them into the
// callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DEL_TAG = 4;
	public static final int TYPE_NOTIFACTION_SHOWED = 5;
	public static final int TYPE_NOTIFACTION_CLICKED = 6;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String custom = intent.getStringExtra("custom_content");
		int errorCode = intent.getIntExtra("error_code", 0);
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(title, content, custom));
		} else if (ACTION_FEEDBACK.equals(action)) {
			switch (intent.getIntExtra("feedback_type", 0)) {
			case TYPE_REGISTER:
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
				break;
			case TYPE_UNREGISTER:
				onUnregisterResult(context, errorCode);
				break;
			case TYPE_SET_TAG:
				onSetTagResult(context, errorCode, intent.getStringExtra("tag_name"));
				break;
			case TYPE_DEL_TAG:
				onDeleteTagResult(context, errorCode, intent.getStringExtra("tag_name"));
				break;
			case TYPE_NOTIFACTION_SHOWED:
				onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
				break;
			case TYPE_NOTIFACTION_CLICKED:
				onNotifactionClickedResult(context,
						new XGPushClickedResult(intent.getLongExtra("action_type", 0L), title, content, custom));
				break;
			default:
				break;
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
