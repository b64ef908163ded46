/*
 * A broadcast receiver that BaseActivity keeps registered on the application context from onResume
 * to onStop. It tracks screen-off and unlock in the activity's screenLocked flag, stores incentive
 * broadcasts and signals the activity's messageHandler, shows a time-warning dialog when the
 * reminder action arrives, and sends stored order updates to the server. activity holds the state
 * and hostActivity gets the unlock callback and owns the dialog; BaseActivity passes itself as
 * both.
 */
package com.renrilia.androidhtppclient;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.bean.Incentive;
import com.renrilia.gl.R;
import com.renrilia.listener.DataCallback;
import com.renrilia.net.NetDataManage;

import java.util.HashSet;

public class BaseActivity$ScreenActionReceiver extends BroadcastReceiver {
	BaseActivity hostActivity = null;
	private String tag = "ScreenActionReceiver";
	private boolean registered = false;
	/**
	 * The registered flag turns a second register or unregister into a no-op, so repeated onResume
	 * and onStop calls keep a single registration.
	 */
	public void register(Context context) {
		if (!registered) {
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction("receive.incentive.action.broadcast");
			// kids.remind.action is the broadcast that the alarm in BaseActivity.setAlarmTime
			// fires.
			filter.addAction("kids.remind.action");
			filter.addAction("kids.orderupdate.action");
			context.registerReceiver(this, filter);
		}

	}

	public void unregister(Context context) {
		if (registered) {
			registered = false;
			context.unregisterReceiver(this);
		}
	}

	public BaseActivity$ScreenActionReceiver(BaseActivity activity, BaseActivity hostActivity) {
		this.activity = activity;
		this.hostActivity = hostActivity;
	}

	final BaseActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_USER_PRESENT)) {
			// The flag is cleared before the host's callback runs, so the callback sees the
			// unlocked state.
			activity.screenLocked = false;
			// 解锁后后台调用
			hostActivity.onResumeFromLockStatus();
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			activity.screenLocked = true;
		} else if (action.equals("receive.incentive.action.broadcast")) {
			// 激励信息
			activity.incentive = (Incentive) intent
					.getSerializableExtra("incentive");
			// 收到激励消息
			activity.messageHandler.sendEmptyMessage(48);
		} else if(action.equals("kids.remind.action")){
            // Builds the warning layout and scales its parts from ScreenConfig; on a screen 720
            // pixels high the body's top margin is 36 and the image is 72 pixels square.
            View layout = View.inflate(context, R.layout.timewarn_dialog, null);
            LinearLayout llBox = (LinearLayout)layout.findViewById(R.id.timewarn_body_ll);
            RelativeLayout.LayoutParams llParam = (RelativeLayout.LayoutParams)llBox.getLayoutParams();
            llParam.topMargin =  (int)(ScreenConfig.screenHeight*0.05);
            llBox.setLayoutParams(llParam);
            Button button = (Button) layout.findViewById(R.id.timewarn_button);
            TextView cTitle = (TextView) layout.findViewById(R.id.timewarn_title_tv);
            // Screens under 720 pixels high get a title 10% of the height tall, for example 60
            // pixels at 600.
            if(ScreenConfig.screenHeight < 720){
                RelativeLayout.LayoutParams cTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(ScreenConfig.screenHeight*0.1));
                cTitle.setLayoutParams(cTitleParam);
            }
            TextView cContent = (TextView) layout.findViewById(R.id.timewarn_contnet_tv);
            ImageView imageView = (ImageView) layout.findViewById(R.id.timewarn_image);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            rlp.width = (int)(ScreenConfig.screenHeight*0.1);
            rlp.height = (int)(ScreenConfig.screenHeight*0.1);
            imageView.setLayoutParams(rlp);
		       LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
		                (int)(ScreenConfig.screenWidth*0.1)	, (int)(ScreenConfig.screenHeight*0.08));
		        llp1.bottomMargin =  (int)(ScreenConfig.screenHeight*0.05);
		        llp1.gravity = Gravity.CENTER_HORIZONTAL;
		        button.setLayoutParams(llp1);
		        cTitle.setTextSize(ScreenConfig.textScale * 50);
		        cContent.setTextSize(ScreenConfig.textScale * 30);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is static on BaseActivity and shared by every screen; setting it
                    // to null lets the next reminder build a new one.
                    if (BaseActivity.timeWarnDialog!= null) {


                        BaseActivity.timeWarnDialog.dismiss();
                        BaseActivity.timeWarnDialog = null;

                    }
                }
            });
            // Only one warning is shown at a time: a reminder that arrives while one is open is
            // dropped, sound included.
            if (BaseActivity.timeWarnDialog == null) {
                BaseActivity.timeWarnDialog = new AlertDialog.Builder(hostActivity).create();
                BaseActivity.timeWarnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is swallowed and outside touches do not cancel, so only the button
                        // closes the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                BaseActivity.timeWarnDialog.setCanceledOnTouchOutside(false);
                BaseActivity.timeWarnDialog.show();
                BaseActivity.timeWarnDialog.getWindow().setLayout((int)(ScreenConfig.screenWidth * 0.4), (int) (ScreenConfig.screenHeight*0.5));
                BaseActivity.timeWarnDialog.getWindow().setContentView(layout);
                WindowManager.LayoutParams params = BaseActivity.timeWarnDialog.getWindow().getAttributes();
                // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
                params.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                BaseActivity.timeWarnDialog.getWindow().setAttributes(params);
                activity.tools.play("timewarn_dialog.mp3",false);
            }
        }
		else if (action.equals("kids.orderupdate.action")) {
            // 收到订单更新消息
            String orderParam = BaseApplication.getInstance().getPrefString("ORDER_UPDATE","ORDER_UPDATE");
            // The stored value is a ';'-separated list of order ids, where "-1" or an empty string
            // means there is nothing to send.
            if(!orderParam.equals("-1") && !orderParam.equals("")){
                // 按;拆分出各个订单
                String[] orderIds = orderParam.split(";");
                for(int i = 0 ; i < orderIds.length; i ++){
                    // orderIdSet and currentOrderId are replaced on every pass, so after the loop
                    // they hold only the last id.
                    activity.orderIdSet = new HashSet();
                    activity.orderIdSet.add(orderIds[i]);
                    activity.currentOrderId = orderIds[i];

                    Log.d("订单参数：",activity.currentOrderId);
                    String orderParamTemp = BaseApplication.getInstance().getPrefString("ORDER_UPDATE", orderIds[i]);
                    // An entry of "-1" is skipped. Otherwise the value is split on ';' and part 1
                    // is sent, so it needs at least two parts.
                    if(!orderParamTemp.equals("-1")){
                        activity.orderParts = orderParamTemp.split(";");
                        NetDataManage.UpdateOrder(context, orderListener, activity.orderParts[1]);
                    }
                }
            }
        }
	}

	// 更新订单的回调
	private DataCallback orderListener = new DataCallback() {
		@Override
		public void onFinish(Object data) {
			// Only logs the result; the stored order entries are left as they are.
			if (data != null) {
				Log.d("获取更新数据成功","aaa");
			}
		}

		@Override
		public void onError(int errorCode) {
			Log.v("update failed!!!!!!", "update failed!!");
		}
	};

	private DataCallback warnListener = new DataCallback() {
		@Override
		public void onFinish(Object data) {
		}

		@Override
		public void onError(int errorCode) {
		}
	};

}
