/*
 * A background thread that uploads the JSON from getReaderLog and reports the outcome to an
 * optional Handler. When the upload finishes with true, the local counters are cleared and
 * REPORT_LOG_FINISH is sent. An error sends REPORT_LOG_FAILD. A finish with false sends nothing
 * and keeps the counters.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrilia.listener.ICallBack;
import com.renrilia.net.NetDataManage;

public class ReportNewThread extends Thread {
	/**
	 * These are the Message what codes sent to the handler.
	 */
	public static final int REPORT_LOG_FINISH = 884347;
	public static final int REPORT_LOG_FAILD = 884348;
	private Context context;
	private Handler handler;
	public ReportNewThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	private ICallBack newReport = new ICallBack() {
		
		@Override
		public void setProgress(int rate) {
		}
		
		@Override
		public void setFinished(boolean isover) {
			if(isover){
				// The counters are cleared only after a confirmed finish, so a failed upload keeps
				// them for the next attempt.
				ReadCountent.clearStatReport(context);
				if(handler != null){
					handler.sendEmptyMessage(REPORT_LOG_FINISH);
				}
				
			}
		}
		
		@Override
		public void setError(String desc) {
			if(handler != null){
				handler.sendEmptyMessage(REPORT_LOG_FAILD);
			}
		}
		
		@Override
		public void setData(Message msg) {
		}
	};
	
	@Override
	public void run() {
		NetDataManage.NewsReport(context, newReport, ReadCountent.getReaderLog(context));
		super.run();
	}
}
