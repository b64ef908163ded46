/*
 * Runs the same flow as the book manager: fetch a URL on a new thread, decode it to a Bitmap, save
 * it as a PNG and report success to one listener. Here addTask checks and adds URLs without a
 * lock, and workers leave their URL in the set. A repeat call with a URL that was queued before
 * therefore starts no new thread. saveBitmap is static and also creates missing parent
 * directories.
 */
package com.renrilia.androidhtppclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrilia.constant.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownCoverManager {
	private static DownCoverManager instance;
	private OnDownCoverFinishListener finshL;
	/**
	 * URLs are only ever added here, never removed.
	 */
	private HashSet<String> tasks = new HashSet<String>();
	private DownCoverManager() {
	}
	public static DownCoverManager instance() {
		if (instance == null) {
			instance = new DownCoverManager();
		}
		return instance;
	}
	public void setOnDownCoverFinishListener(OnDownCoverFinishListener listener) {
		this.finshL = listener;
	}
	public void addTask(CoverInfo info) {
		Utility.logI("addTask url = " + info.getUrl() + " savepath = " + info.getSaveName());
		if (!tasks.contains(info.getUrl())) {
			tasks.add(info.getUrl());
			new DownCoverThread(info).start();
		}
	}
	/**
	 * Missing parent directories are created first, so a path in a new folder can be saved. A bare
	 * file name has a null parent; the exception this causes is caught and gives false.
	 */
	public static boolean saveBitmap(String filename, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		
		Utility.logI("saveBitmap String filename = " + filename);
		FileOutputStream out = null;
		boolean saved;
		try {
			File file = new File(filename);
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				try {
					file.createNewFile();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			out = new FileOutputStream(filename);
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Utility.logI("save bitmap sucess");
		return saved;
	}
	
	
	public static void readBitmap() {
		
	}
	
	class DownCoverThread extends Thread{
		private CoverInfo info;
		private boolean success;
		public DownCoverThread(CoverInfo info) {
			this.info = info;
		}
		@Override
		public void run() {
			try {
				InputStream is = fetch();
				Bitmap dp = BitmapFactory.decodeStream(is);
				boolean b = saveBitmap(info.getSaveName(), dp);
				success = b;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			// The listener is read when the download completes, so a listener set after addTask
			// still receives the result.
			if(finshL != null){
				finshL.onFinsh(success);
			}
			super.run();
		}
		private InputStream fetch() throws ClientProtocolException, IOException {
			// The body is buffered fully in memory before the shutdown in finally closes the
			// connection.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(info.getUrl());
				HttpResponse response = httpClient.execute(request);
				return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	public interface OnDownCoverFinishListener{
		public void onFinsh(boolean success);
	}
	
}
