/*
 * Queues an APK download with the system DownloadManager and reports completion to a caller's
 * Handler. The constructor deletes an old copy, then enqueues into the app's external files
 * directory. If that fails it retries with the public Downloads directory, and it throws if both
 * fail. startQuery or onResume registers a receiver for ACTION_DOWNLOAD_COMPLETE. On success, that
 * receiver sends the caller a message with what 7 and arg1 100. onPause stops polling and
 * unregisters that receiver.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.io.File;

public class Download {
	/**
	 * Delay in milliseconds between runs of the polling runnable.
	 */
	private int step = 100;
	private final static String FILENAME = "Download";
	private final static String TAG = "MediaPlayermgr";
	public static final String DOWNLOADFILENAME = "TencentVideo.apk";
	/**
	 * Message code sent to the caller's Handler; HttpDownload uses the same value 7.
	 */
	private static int UPDATEBANNAR_DOWNLOAD =7;
	
	QueryRunnable runnable = new QueryRunnable();
	/**
	 * This local handler only runs QueryRunnable; its handleMessage adds nothing to the default.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private DownloadManager downloadManager;
	private Context mContext;
	private Handler mHandler;
	private long mDownloadId;
	
	
	public Download(Context context,String path,Handler hand) throws Exception
	{
		mContext = context;
		mHandler = hand;
		// Runs before enqueue, so an existing file at the fallback public path is removed first.
		isFileExist();
	    Uri uri = Uri.parse(path);
	    DownloadManager.Request request = new DownloadManager.Request(uri);  
	    downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

	    //优先使用应用专属目录，失败时改用公共下载目录
	    try
	    {
	    	// Allows mobile and Wi-Fi but not roaming; the destination is the app-specific
	    	// external directory under "download".
	    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
		       .setAllowedOverRoaming(false).setTitle("腾讯视频")
		       .setDescription("正在下载")
		       .setDestinationInExternalFilesDir(context, "download",DOWNLOADFILENAME);
	    	mDownloadId = downloadManager.enqueue(request); 
	    }
	    catch(Exception E)
	    {
	    	try
	    	{
	    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
		       .setAllowedOverRoaming(false).setTitle("腾讯视频")
		       .setDescription("正在下载")
		       .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,DOWNLOADFILENAME);
	    	
	    	mDownloadId = downloadManager.enqueue(request); 
	    	}catch(Exception R)
	    	{
	    		// When both attempts fail, the constructor throws, so the caller gets no Download
	    		// object.
	    		throw  new Exception("system download error");
	    	}
	    }
	}
	
	
	
	public void startQuery()
	{
		// Skipped while mDownloadId is 0. Otherwise it posts the runnable after step (100) ms and
		// listens for completion broadcasts.
		if(mDownloadId != 0)
		{
			runnable.DownID = mDownloadId;
			handler.postDelayed(runnable, step);
			LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "start download !");
		    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		    mContext.registerReceiver(receiver, filter);
		}
	}
	public void isFileExist()
	{
		try
		{
			File MainDic = new File(Environment.DIRECTORY_DOWNLOADS);
			if (MainDic.exists() == false)
			    MainDic.mkdir();
			// This is the path the public-directory fallback writes to.
			File DLFile = new File( Environment.getExternalStorageDirectory()+"/Download/"+DOWNLOADFILENAME);
			if (DLFile.exists())
			{
				DLFile.delete();
		    }
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			String action = intent.getAction();
			// The receiver queries the id carried by the broadcast; it does not compare it with
			// mDownloadId.
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				long downloadId = 0;
					try {
						downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					}catch (Exception E)
					{
						return;
					}

					
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor c = dm.query(query);
				// An empty cursor, or any status other than successful, sends nothing to the
				// caller.
				if (c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
						String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						LogUtil.printTag(FILENAME, 0, "DEBUG", TAG, "get file complete: "+uriString);
						Message msg = new Message();
						msg.what = UPDATEBANNAR_DOWNLOAD;
						// arg1 100 marks completion on the same percent scale that HttpDownload
						// uses for progress.
						msg.arg1 = 100;
						if(mHandler != null)
						mHandler.sendMessage(msg);
						
	
					}
				}
				

			}
		}
	};
	/**
	 * Registered for notification clicks in onResume; its onReceive is empty, so those clicks are
	 * received and ignored.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Requires receiver to be registered, since unregisterReceiver throws IllegalArgumentException
	 * for a receiver that is not registered.
	 */
	public void onPause()
	{
		stopQuery();
		mContext.unregisterReceiver(receiver);
	}
	/**
	 * Registers both receivers, then restarts polling.
	 */
	public void onResume()
	{
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		mContext.registerReceiver(receiver, filter);
		IntentFilter filter2 = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		mContext.registerReceiver(receiver2, filter2);
		startQuery();
	}
    
	public long getmDownloadId() {
		return mDownloadId;
	}
	
	public void lookDownload()
	{
		mContext.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
	}
	/**
	 * Returns the number of downloads removed, as reported by DownloadManager.remove.
	 */
	public int removeDownload(long downid)
	{
		return downloadManager.remove(downid);
	}
	
	private void stopQuery() 
	{
	   handler.removeCallbacks(runnable);
	}

	/**
	 * Each run reposts itself after step ms until stopQuery removes it from the handler.
	 */
	class QueryRunnable implements Runnable{
	    public long DownID;

	    @Override
	    public void run() {
	        handler.postDelayed(runnable, step);
	    }
	}

}
