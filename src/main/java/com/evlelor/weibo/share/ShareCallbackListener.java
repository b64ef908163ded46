package com.evlelor.weibo.share;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.fennotia.sdk.AccessTokenKeeper;
import com.renrilia.constant.TaskID;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Outcome of a Sina Weibo follow, share or authorisation. A completion with a valid token saves the
 * token, tells the user and sends the heartbeat of the task (none for a plain authorisation, taskId 0);
 * a cancel or error is only told.
 */
public class ShareCallbackListener implements WeiboAuthListener {

	private Context context;
	private int taskId;
	private int bid;

	/** The follow task (following the app's official account). */
	public ShareCallbackListener(Context context) {
		this(context, TaskID.UniqTask_FollowMicroblogOfSina, -1);
	}

	public ShareCallbackListener(Context context, int taskId, int bid) {
		this.context = context;
		this.taskId = taskId;
		this.bid = bid;
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		if (!token.isSessionValid()) {
			Toast.makeText(context, R.string.sharecode_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		AccessTokenKeeper.writeAccessToken(context, token);
		if (taskId == TaskID.UniqTask_FollowMicroblogOfSina) {
			Toast.makeText(context, "关注  " + context.getResources().getString(R.string.app_name) + "  成功",
					Toast.LENGTH_SHORT).show();
			NetDataManage.HeartBeat(context, null, taskId);
		} else if (taskId != 0) {
			Toast.makeText(context, R.string.sharecode_success, Toast.LENGTH_SHORT).show();
			if (bid > 0) {
				NetDataManage.HeartBeat(context, null, taskId, bid);
			} else {
				NetDataManage.HeartBeat(context, null, taskId);
			}
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(context, R.string.sharecode_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(context, R.string.sharecode_cancel, Toast.LENGTH_SHORT).show();
	}
}
