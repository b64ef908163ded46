/*
 * Downloads images from URLs, using one background thread per task, and writes each one out as a
 * PNG file. addTask records the URL in a shared set under the set's lock and starts a worker only
 * if that URL is not already pending, so duplicate requests made while a download runs share one
 * download. Each worker reads the whole response into memory, decodes it to a Bitmap and saves it
 * through saveBitmap. It then removes the URL from the set and passes the boolean result to the
 * single registered listener.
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

public class DownBookManager {
	private static DownBookManager instance;
	/**
	 * There is one listener, and each set call replaces it. Workers read it when they finish.
	 */
	private OnDownBookFinishListener finshL;
	/**
	 * Holds the URLs whose download is in progress. It is guarded by synchronizing on the set
	 * itself.
	 */
	private HashSet<String> tasks = new HashSet<String>();
	private DownBookManager() {
	}
	public static DownBookManager instance() {
		if (instance == null) {
			instance = new DownBookManager();
		}
		return instance;
	}
	public void setOnDownCoverFinishListener(OnDownBookFinishListener listener) {
		this.finshL = listener;
	}
	public void addTask(CoverInfo info) {
		Utility.logI("addTask url = " + info.getUrl() + " savepath = " + info.getSaveName());
		synchronized (tasks) {
			// The check and the add happen under one lock, so two callers with the same URL cannot
			// both start a thread.
			if (!tasks.contains(info.getUrl())) {
				tasks.add(info.getUrl());
				new DownCoverThread(info).start();
			}
		}
	}
	/**
	 * Returns false for a null bitmap or on any exception while opening or writing; otherwise it
	 * returns the result of compress. The file is created if it is missing, but its parent
	 * directory must already exist or opening the stream fails and false is returned.
	 */
	public boolean saveBitmap(String filename, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		
		Utility.logI("saveBitmap String filename = " + filename);
		FileOutputStream out = null;
		boolean saved;
		try {
			File file = new File(filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			out = new FileOutputStream(filename);
			// PNG is lossless, so compress ignores the quality value 50.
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
				// decodeStream gives null for bytes that are not an image, and saveBitmap turns
				// that into false.
				Bitmap dp = BitmapFactory.decodeStream(is);
				boolean b = saveBitmap(info.getSaveName(), dp);
				success = b;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			// The URL leaves tasks once the download ends, so the same URL can be queued
			// again. The callback runs on this worker thread.
			synchronized (tasks) {
				tasks.remove(info.getUrl());
			}
			if(finshL != null){
				finshL.onFinsh(success);
			}
			super.run();
		}
		private InputStream fetch() throws ClientProtocolException, IOException {
			// The full entity is copied into a byte array before the finally block shuts the
			// connection manager down, so the returned stream stays readable. The body is returned
			// whatever the response status.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(info.getUrl());
			try {
				HttpResponse response = httpClient.execute(request);
				return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Called on the worker thread with the outcome of one download.
	 */
	public interface OnDownBookFinishListener{
		public void onFinsh(boolean success);
	}
	
}
