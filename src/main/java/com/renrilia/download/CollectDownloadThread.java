/*
 * Runs one file download on its own thread and reports it to an Android Handler, with bid in arg1
 * of every message. run builds a FileDownloader with THREAD_NUM workers and the FileService, posts
 * the total size, then calls download with progressListener, which turns size and finish callbacks
 * into messages. An exception in run becomes a DOWN_ERROR message. stopThread first clears the
 * handler, so no later message reaches the caller, then asks the loader to stop its threads.
 */
package com.renrilia.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 由分类收藏进行下载的线程
 */
public class CollectDownloadThread extends Thread {
	//下载地址
	private String downloadUrl;
	//保存目录
	private File saveDir;
	//线程数目
	public static final int THREAD_NUM = 2;
	//ch信息处理
	private FileService fileService;
	//回调Handler
	private Handler mThreadhandler;
	/**
	 * Total file size; -1 until run gets it from the loader.
	 */
	private int Alllength = -1;
    //点击ch的id
    private int bid;
    //下载器
    private FileDownloader loader;
	private Context context;
	
	//更新进度信息
	public static final int UPDATE_PROCESS = 1101;
	//下载出错信息
	public static final int DOWN_ERROR = 1102;
	//将Alllength设置到Handler中
	public static final int UPDATE_ALL_LENGTH = 1103;
	//下载完成信息
	public static final int DOWN_FINISH = 1104;
	
	//初始化文件下载
	public CollectDownloadThread(Context context,String downloadUrl,File saveDir,int bid,Handler handler){
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.bid = bid;
		mThreadhandler = handler;
		this.context = context;
		fileService = new FileService(context);
	}
	
	/**
	 * 重写run
	 */
	@Override
	public void run() {
		try {
			// loader is set only here, so stopThread called before this line finds it null and
			// stops nothing.
			loader = new FileDownloader(context, downloadUrl, saveDir, THREAD_NUM,fileService);
			Alllength = loader.getFileSize();
			setSumLength(Alllength);
			loader.download(progressListener);
		} catch (Exception e) {
			// The handler is read into a local once, so a resetHanderl from another thread between
			// the check and the send cannot leave it null.
			Handler handler = mThreadhandler;
			if(handler!=null){
				Message msg = handler.obtainMessage(DOWN_ERROR);
				msg.arg1 = bid;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 监听下载进度，进度信息延迟200ms发送给Handler
	 */
	DownloadProgressListener progressListener = new DownloadProgressListener() {
		@Override
		public void onDownloadSize(int size) {
			Handler handler = mThreadhandler;
			if(handler!=null){
				Message msg = new Message();
				msg.arg1 = bid;
				msg.arg2 = size;
				msg.what = UPDATE_PROCESS;
				// Size updates arrive 200 ms after posting, while DOWN_FINISH is sent at once, so
				// the finish message can reach the handler before the last progress updates.
				handler.sendMessageDelayed(msg, 200);
			}
		}

		@Override
		public void onDownFinish() {
			Handler handler = mThreadhandler;
			if(handler!=null){
				Message msg = handler.obtainMessage(DOWN_FINISH);
				msg.arg1 = bid;
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * 设置所用下载文件的总大小
	 * @param allLength
	 */
	private void setSumLength(int allLength) {
		Handler handler = mThreadhandler;
		if(handler!=null){
			Message msg = handler.obtainMessage(UPDATE_ALL_LENGTH);
			msg.arg1 = getBid();
			// arg2 is taken from the field, which run sets just before this call.
			msg.arg2 = Alllength;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 设置新的handler
	 */
	public void setHandler(Handler mThreadhandler){
		this.mThreadhandler = mThreadhandler;
	}
	
	/**
	 * 重置handler
	 */
	public void resetHanderl(){
		// With the handler null, every send site skips its message.
		mThreadhandler = null;
	}
	
	/**
	 * 停止下载线程
	 */
	public void stopThread(){
		resetHanderl();
		if(loader!=null)loader.stopAllThread();
	}
	
	/**
	 * 获取点击ch的bid
	 * @return
	 */
	public int getBid(){
		return bid;
	}
	
	/**
	 * 信息返回监听器
	 */
	public interface DownloadProgressListener {
		public void onDownloadSize(int size);
		public void onDownFinish();
	}
}
