/*
 * Turns MultiDownload's listener callbacks into Handler messages tagged with this manager's bid in
 * arg1, so code on the handler's thread can tell several downloads apart. start() saves into
 * saveDir under the URL's last path segment and runs the download on its own thread; callbacks
 * arrive on that thread and are handed over through the handler.
 */
package com.renrilia.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renrilia.listener.DownLoadListener;

import java.io.File;

public class MultiDownloadManager implements DownLoadListener {

	public static final int THREAD_NUM = 2 ;
	private String downloadUrl;
	private MultiDownload download;
	private File saveDir;
	private Context context;
	public static final int UPDATE_PROCESS = 1101; // 更新进度
	public static final int DOWN_ERROR = 1102;
	public static final int UPDATE_ALL_LENGTH = 1103;
	public static final int DOWN_FINISH = 1104;
	/**
	 * Static, so one value is shared by every manager; setBluePinId writes it.
	 */
	public static int bluepinid = -1;
	private Handler mThreadhandler;

	private int bid;

	public MultiDownloadManager(Context context,String downloadUrl, File saveDir,int bid,Handler handler) {
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.bid = bid;
		this.mThreadhandler = handler;
		this.context = context;
	}
	
	public void setBluePinId(int bid) {
		bluepinid = bid;
	}
	
	public void start() { // 初始化进行下载
		download = new MultiDownload(context,downloadUrl,this.saveDir.getAbsolutePath()
					+File.separator + getFileName());
		download.setDownLoadListener(this); // 下载监听
		download.start();
	}

	private String getFileName() {
		// Text after the last '/': for .../files/app.apk this is app.apk; with no '/', lastIndexOf
		// gives -1 and the whole URL is used.
		String filename = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		return filename;
	}

	@Override
	public void onError(String frommsg) {
		Handler handler = mThreadhandler;
		if (handler != null) {
			// Matches the exact text MultiDownload sends when free space is short; that case shows
			// a toast on the handler's thread instead of sending DOWN_ERROR.
			if ("not enough space".equals(frommsg)) {
				if (context != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "设备空间已满啦，删除一些内容后继续下载吧", Toast.LENGTH_SHORT).show();
						}
					});
				} 
			} else {
				Message msg = handler.obtainMessage(MultiDownloadManager.DOWN_ERROR);
				msg.arg1 = bid;
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void update(long currentLength, long allLength) {
		Handler handler = mThreadhandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(MultiDownloadManager.UPDATE_PROCESS);
			msg.arg1 = bid;
			// Message arguments are ints, so the byte count is cast to fit arg2.
			msg.arg2 = (int) currentLength;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void setAllLength(long allLength) {
		Handler handler = mThreadhandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(UPDATE_ALL_LENGTH);
			msg.arg1 = bid;
			msg.arg2 = (int) allLength;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onFinish() {
		Handler handler = mThreadhandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(DOWN_FINISH);
			msg.arg1 = bid;
			handler.sendMessage(msg);
		}
	}

	public void setHandler(Handler mThreadhandler) {
		this.mThreadhandler = mThreadhandler;

	}

	public void resetHanderl() {
		this.mThreadhandler = null;
	}

	/**
	 * Clears the handler first so callbacks raised while stopping send nothing.
	 */
	public void stopThread() { // 停止当前下载线程
		resetHanderl();
		if (download != null ) {
			download.stopDownLoad();
		}
		
	}

	public int getBid() {
		return bid;
	}

	/**
	 * Reflects the MultiDownload thread created by start().
	 */
	public boolean isAlive() {
		return download.isAlive();
	}


}
