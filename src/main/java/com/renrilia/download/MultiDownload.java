/*
 * Downloads one URL into a local file over several HTTP worker threads, each writing its own byte
 * range through a memory-mapped slice of the file. run either restores the ranges saved for the
 * URL by DownFileService or fetches the total length and splits it, then checks free space, starts
 * one ChildThread per range and polls every two seconds. Each poll restarts failed ranges, copies
 * per-range byte counts back into the DownInfo records and saves them, and reports progress to the
 * listener. Once every range is done it deletes the saved records. stopDownLoad, callable from
 * another thread, saves progress and ends the poll loop and all workers.
 */
package com.renrilia.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.SparseIntArray;

import com.renrilia.bean.DownInfo;
import com.renrilia.download.db.DownFileService;
import com.renrilia.listener.DownLoadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MultiDownload extends Thread {
	private static final String TAG = "MultiDownload";
	private static final int DEFAULT_THREAD_NUM = 3;
	private static final int UPDATE_MILLES = 2000;
	private static final int MAX_ERROR_NUM = 3;
	private long allLength;
	private int thread_num = 0;
	private String downUrl;
	private String targetFilePath;
	private ChildThread[] childThreads;
	private DownLoadListener listener;
	private DownInfo[] infos;
	private DownFileService service = null;
	private FileChannel channel = null;
	RandomAccessFile targetFile = null;
    /**
     * Written by stopDownLoad, possibly from another thread, and read by the poll loop and the
     * start loop in run; volatile makes that write visible without locking.
     */
    private volatile boolean needRunning = true;
    /**
     * Restart count per range index, read and raised by checkThreadError.
     */
    private  SparseIntArray errorMap = new SparseIntArray();
    

	public MultiDownload(Context context, String downUrl,String targetFilePath) {
		this.downUrl = downUrl;
		this.targetFilePath = targetFilePath;
		service = DownFileService.instance(); // 数据获取类
	}

	public void setDownLoadListener(DownLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			targetFile = new RandomAccessFile(targetFilePath, "rw");
		} catch (FileNotFoundException e) {
			if (listener !=null) {
				listener.onError("can not found or create file " + targetFilePath);
			}
			return ;
		}
		channel = targetFile.getChannel();
		
		// Saved ranges for this URL; when present, the download resumes from their stored byte
		// counts instead of splitting the file again.
		infos = service.getDowned(this.downUrl);
		if (null == infos ||infos.length <=0) { // 需要从网络上获取信息
			allLength = getAllLength();
			if (-1 == allLength) {
				if (listener !=null) {
					listener.onError("get file length faild from internet");
				}
				closeTarget();
				return ;
			}
			// Three ranges when the length divides evenly, otherwise a fourth takes the remainder.
			// For 10 bytes size is 3, giving 0-2, 3-5, 6-8 and 9-9, the last end of 11 being
			// clamped to 9; for 9 bytes the ranges are 0-2, 3-5 and 6-8.
			if (0 == (allLength % DEFAULT_THREAD_NUM)) {
				thread_num = DEFAULT_THREAD_NUM;
			}else {
				thread_num = DEFAULT_THREAD_NUM +1;
			}
			infos = new DownInfo[thread_num];
			long size = (allLength / DEFAULT_THREAD_NUM);
			for (int i = 0; i < thread_num; i++) {
				long start = i * size;
				long end = (i + 1) * size-1;
				if (end > allLength - 1) {
					end = allLength - 1;  
				}
				if (0 == (allLength % DEFAULT_THREAD_NUM)) {
					if (i == thread_num -1) {
						end = allLength - 1;  
					} 
				}
				DownInfo info = new DownInfo();
				infos[i] = info;
				info.setUrl(downUrl);
				info.setIndex(i);
				info.setThreadnum(thread_num);
				info.setStart(start);
				info.setEnd(end);
				info.setAlllength(allLength);
				info.setDownlength(0);
			}
			service.insert(infos); // 插入数据库
			
			// Reread so infos holds the records as the service stores them.
			infos = service.getDowned(this.downUrl);
		}else {
			allLength = infos[0].getAlllength();
			thread_num = infos[0].getThreadnum();
		}
		
		// Free space is read from the directory holding targetFilePath. It is compared with the
		// length the file still has to grow by.
		String sdcardPath = new File(targetFilePath).getAbsoluteFile().getParent();
		File sdcardFileDir =new File(sdcardPath); // 判断存储空间
		StatFs statFs = new StatFs(sdcardFileDir.getPath());
		long blocSize = statFs.getBlockSize();
		long availableBlocks =statFs.getAvailableBlocks();
		long needLength = allLength - new File(targetFilePath).length();
		if (needLength > 0 && blocSize * availableBlocks <= needLength) {
			if (listener !=null) {
				listener.onError("not enough space");
			}	
			closeTarget();
			return ;
		}
		if (listener !=null) {
			listener.setAllLength(allLength);
		}
		childThreads = new ChildThread[thread_num];
		if (null != infos) {
			for (int i = 0, len = infos.length; i < len && needRunning; i++) {
				startThradByPostion(i);
			}
		}
		// Blocks this thread until the download finishes or is stopped.
		startUpdate();
		closeTarget();
		super.run();
	}

	/**
	 * Closing the file also closes its channel; buffers already mapped from it stay valid after
	 * the close.
	 */
	private void closeTarget() {
		if (targetFile != null) {
			try {
				targetFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Poll loop on this thread. stopDownLoad ends it either by clearing needRunning before the
	 * next check or by interrupting the sleep, which lands in the catch below.
	 */
	private void startUpdate() {
		
		try {
			while (needRunning) {
				Thread.sleep(UPDATE_MILLES); // 休息2秒后检查错误并更新进度
				if (checkThreadError()) { // 一直在一个地方存在不可恢复的错误
					stopDownLoad();      // 停止下载，向上回调错误信息
				}
				// Runs after the error check, so a range restarted in this pass resumes from the
				// byte count saved at the previous pass.
				checkUpdate();
				updateToUI();   // 当前更新情况
				if (checkFinish()) { // 全部线程已经完成
					closeTarget();
					service.delete(downUrl);// 下载完成， 删除数据库中的下载记录
					if (listener != null) {
						listener.onFinish();
					}
					return ;
				}
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
				LOGI("Main Thread is down");
		}

	}

	private boolean checkFinish() {
		boolean flag = true ;
		// A slot left null because its mapping failed counts as unfinished.
		for (int i = 0, len = childThreads.length; i < len; i++) {
			if (null ==childThreads[i] || !childThreads[i].getFinish()) {
				flag = false;
			}
		}
		return flag;
	}

	private void updateToUI() { // 当前更新情况
		long currentLength = 0;
		for (int i = 0, len = childThreads.length; i < len; i++) {
			if (null !=childThreads[i]  ) {
				currentLength += childThreads[i].getDownLength();
			}
		}
		if (listener != null) {
			listener.update(currentLength, allLength);
		}
		
	}

	private void checkUpdate() { // 更新数据存储数据
		try {
			if (null !=childThreads && childThreads.length>0) {
				for (int i = 0, len = childThreads.length; i < len; i++) {
					if (null != childThreads[i]) {
						infos[i].setDownlength(childThreads[i].getDownLength());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		service.update(infos);
	}

	private boolean checkThreadError() {
		if (null != childThreads && childThreads.length > 0) {
			for (int i = 0, len = childThreads.length; i < len; i++) { 
				if (null != childThreads[i] && !childThreads[i].getFinish()) { // 这个线程是否正常发生异常
					// A range is restarted while its count is 0 to 3, so it gets four restarts and
					// its fifth failure stops the whole download.
					if (childThreads[i].happenException()) {
						int index = errorMap.get(i, 0);
							if (index > MAX_ERROR_NUM) { // 重试次数过多
								if (listener != null) {
									listener.onError("Thread happen mang error");
								}
								return true;
							}else {
								errorMap.put(i, index +1);
								startThradByPostion(i);
							}
					}
				}
			}
		}
		return false;
	}

	// 未结束才会开启
	private void startThradByPostion(int i) { //  pos i 标记的线程
		if (null != infos  && i <infos.length && i< thread_num) {
			DownInfo info = infos[i];
			// Resumes after the bytes already counted: start 3, end 5 and one byte done maps
			// positions 4 to 5, size 2. Mapping READ_WRITE past the current end of file grows the
			// file to cover the region.
			long fromPostion = info.getStart() + info.getDownlength() ;
			MappedByteBuffer mapBuffer;
			try {
				mapBuffer = channel.map(FileChannel.MapMode.READ_WRITE,
						fromPostion, info.getEnd() - fromPostion +1);
				LOGI("MappedByteBuffer fromPostion = "
						+ fromPostion + " size = " + (info.getEnd() - fromPostion +1));
			} catch (IOException e) {
				if (listener != null) {
					listener.onError("can not found or create MappedByteBuffer channel.map fromPostion = "
							+ fromPostion + " size =  end " +info.getEnd());
				}				
				stopDownLoad();
				return;
			}
			// The worker gets the whole range and the bytes already done, alongside a buffer that
			// begins at the resume point.
			childThreads[i] = new ChildThread(downUrl, mapBuffer, info.getStart(),
					info.getEnd(), info.getDownlength());
			// A range counts as done once its resume point passes end, and no thread is started
			// for it.
			if (fromPostion >info.getEnd()) {
				childThreads[i].setFinish();
			}else {
				childThreads[i].setBreakout(false);
				childThreads[i].start();
			}
		}
	}

	/**
	 * interrupt() wakes the poll loop from its sleep when called from another thread; when called
	 * from inside the loop it only sets the interrupt flag, and the loop then exits on
	 * needRunning.
	 */
	public void stopDownLoad() { // 暂停下载
		if (null != infos  && infos.length >0) {
			checkUpdate();// 保存更新数据，需要时断点下载
			service.update(infos);
		}
		needRunning = false;
		interrupt();
		
		if (null != childThreads && childThreads.length >0) {
			for (int i = 0, len = childThreads.length; i < len; i++) {
				if (null !=childThreads[i] ) {
					childThreads[i].breakThread();;
				}
			}
		}
	}


	private long getAllLength() {
		long allLength = -1;
		try {
			final URL url = new URL(this.downUrl);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			// This sets a JVM-wide system property, not just one for this connection.
			System.setProperty("http.keepAlive", "false");
			http.setConnectTimeout(10000);
			http.setRequestMethod("GET");
			http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, " +
					"application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, " +
					"application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, " +
					"application/vnd.ms-powerpoint, application/msword, */*");
			http.setRequestProperty("Accept-Language", "zh-CN");
			http.setRequestProperty("Referer",this.downUrl.toString()); 
			http.setRequestProperty("Charset", "UTF-8");
			// Asks for unencoded content so Content-Length counts the same bytes that are written
			// to the file.
			http.setRequestProperty("Accept-Encoding", "identity");
			LOGI("http.getResponseCode() = " + http.getResponseCode());
			
			// getContentLength gives -1 when the header is absent, which run treats like a failed
			// request.
			if(HttpURLConnection.HTTP_OK == http.getResponseCode()){
				allLength = (long) http.getContentLength();
			} 				
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			LOGI("on error at getAllLength()" + e.getMessage());
		}
		// Any exception also yields -1.
		return allLength;
	}
	
	private static void LOGI(String info) {
		Log.i(TAG, info);
	}

		
}
