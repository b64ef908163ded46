/*
 * Loads book cover bitmaps for an id by polling a task queue every 10 ms. Each task runs on a new
 * thread, or inline on the polling thread once the working count reaches ten. A task reads
 * cover<id>.jpg or coverfirst<id>.jpg from the cover directory, scales it to the requested size
 * and passes it to its listener, or asks the listener to fetch it by id when the file is missing.
 * setDoNothing marks an id to skip, putBitmapTask clears that mark and queues a task, and setStop
 * empties the queue and ends the loop.
 */
package com.renrilia.download;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.renrilia.constant.BitmapDecodeTool;
import com.renrilia.constant.BitmapUtility;
import com.renrilia.constant.Config;
import com.renrilia.listener.OnClickBookListener;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadBitmapTools extends Thread {

	class Task implements Runnable {
		public int id = 0;                 // ID
		public int coverWidth = 0;         // 封面宽度
		public int coverHeight = 0;        // 封面高度
		private OnClickBookListener listener = null; // 得到bitmap后的回调
		private boolean flag = DownloadBitmapTools.this.flag; // value passed to putBitmapTask for this task
		
		public Task(int id, int coverWidth, int coverHeight,OnClickBookListener listener) {
			this.id = id;
			this.coverWidth = coverWidth;
			this.coverHeight = coverHeight;
			this.listener = listener;
		}
		
		/**
		 * Tasks are equal by owning instance and id alone, so size, listener and flag play no
		 * part.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + this.id;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (null == obj)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final Task other = (Task) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (this.id != other.id)
				return false;
			return true;
		}

		private DownloadBitmapTools getOuterType() {
			return DownloadBitmapTools.this;
		}

		@Override
		public void run() {
			// A skipped id gives back its working slot and clears its mark, so one setDoNothing
			// cancels only the next task run for that id.
			synchronized (doNothingids) {
				int idTemp = doNothingids.get(id, -1);
				if (-1 != idTemp && idTemp == id) {
					doNothingids.delete(id);
					synchronized (LOCKCOUNT) {
						currentWorkingThreadCount--;
					}
					return;
				}
			}
			String coverPath = null;
			// flag is the value captured when this task was created by putBitmapTask.
			if (flag) {
				coverPath = new StringBuilder(String.valueOf(Config.COVER_PATH[Config.MAIN_INDEX])).append("cover").append(id).append(".jpg").toString();
			} else {
				coverPath = new StringBuilder(String.valueOf(Config.COVER_PATH[Config.MAIN_INDEX])).append("coverfirst").append(id).append(".jpg").toString();
			}
			File f = new File(coverPath);
			if (f.exists()) {
				// 从本地SDCARD得到图片的bitmap对象
				Bitmap bp = BitmapDecodeTool.getBitmapFromSDcardBySize(coverPath, coverWidth, coverHeight);
				// A failed decode gives the listener null.
				if (null == bp) {
					synchronized (LOCKCOUNT) {
						currentWorkingThreadCount--;
					}
					if (null != listener) {
						listener.onFinish(null);
					}

				} else {
					Drawable d = BitmapUtility.getDraw(bp);
					bp = BitmapDecodeTool.drawableToBitamp(d, coverWidth, coverHeight);
					if (null != listener) {
						listener.onFinish(bp);
					}
					synchronized (LOCKCOUNT) {
						currentWorkingThreadCount--;
					}
				}
			} else {                  //当sd中没有相应照片时
				if (null != listener) {
					listener.downUrl(id);
				}
				// The working count is decremented on every path, so the inline-run limit stays
				// accurate.
				synchronized (LOCKCOUNT) {
					currentWorkingThreadCount--;
				}
			}
		}
	}
	
	private static final Object LOCKCOUNT = new Object();              // 锁对象
	private boolean isStop = false;                                    // 是否停止的标志位
	private SparseIntArray doNothingids = new SparseIntArray();        // 需要跳过的任务
	private boolean flag = true;
	
	/**
	 * The queue is emptied first, so no pending task runs after the loop sees the stop flag.
	 */
	public void setStop(boolean isStop) {
		tasks.clear();
		this.isStop = isStop;
	}
	
	
	public void putBitmapTask(int id, int coverWidth, int coverHeight,OnClickBookListener listener,boolean flag) {
		// The flag is set before the Task is built, because the task copies the current value when
		// it is created.
		this.flag = flag;
		synchronized (doNothingids) {
			doNothingids.delete(id);
		}
		Task task = new Task(id, coverWidth, coverHeight,listener);
		try {
			tasks.put(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 移除本地已不存在控件显示的图片生成任务
	 * @param id
	 */
	public void setDoNothing(int id) {
		synchronized (doNothingids) {
			doNothingids.put(id, id);
		}
	}

	
	private int currentWorkingThreadCount = 0;                         // 当前线程数
	private LinkedBlockingQueue<Task> tasks = new LinkedBlockingQueue<Task>(); // 任务队列

	@Override
	public void run() {
		while (!isStop) {
			try {
				if (this.isInterrupted()) {
					return;
				}
				sleep(10);
			} catch (InterruptedException e1) {
				if (isStop) {
					return;
				}
				e1.printStackTrace();
			}
			if(isStop) {
				return;
			}
			Task task = tasks.poll();
			if(isStop) {
				return;
			}
			if (null != task) {
				synchronized(LOCKCOUNT) {
					currentWorkingThreadCount++;
				}
				// The count is raised before the test. Example: with nine working, it becomes 10,
				// 10 > 10 is false, and the task runs inline, pausing polling until it ends.
				if (10 > currentWorkingThreadCount) {
					new Thread(task).start();
				} else {
					task.run();
				}
			}
		}
	}
}
