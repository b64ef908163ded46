package com.renrilia.androidhtppclient;

import com.qq.reader.crypto.MD5Coding;
import com.renrilia.constant.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the raw bytes from url into path, overwriting what is there. tag is passed back to the
 * listener and is -1 unless given.
 */
public class DownCoverThread extends Thread {
		private String url;
		private String path;
		private downCoverFinish listener;
		private String md5;
		private int tag = -1;
		public interface downCoverFinish{
			void coverFinish(int tag);
		}
		
		public DownCoverThread(String url, String path, downCoverFinish listener) {
			this.url = url;
			this.path = path;
			this.listener = listener;
		}
		public DownCoverThread(String url, String path, downCoverFinish listener, String md5) {
			this.url = url;
			this.path = path;
			this.listener = listener;
			this.md5 = md5;
			
		}
		
		public DownCoverThread(String url, String path, downCoverFinish listener, String md5, int tag) {
			this.url = url;
			this.path = path;
			this.listener = listener;
			this.md5 = md5;
			this.tag  = tag;
		}
		
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream out = null;
			File f = new File(path);
			
			// skip the download when the local file already matches the expected MD5
			if(md5 != null && f.exists()){
				// A matching file ends the thread without calling the listener.
				String pathMd5 = MD5Coding.encodeFile2HexStrLocas(path);
				if(md5.equals(pathMd5)){
					return;
				}
			}
			is = fetch(url);
			// fetch returns null on any request failure. In that case the thread ends silently and
			// the listener is not called.
			if (is == null) {
				return;
			}
			
			try {
				// Truncates the existing file. On a failed copy the partial file stays on disk and
				// the listener is not called.
				out = new FileOutputStream(path);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					is.close();
				} catch (IOException e) {
				}
			}
			Utility.logI(" ---------------- DownCoverThread---------------------   finish ");
			// Reached only after the whole body has been copied.
			if(listener != null){
				listener.coverFinish(tag);
			}

			super.run();
		}
		
		private InputStream fetch(String url) {
			InputStream ins = null;
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse response = httpClient.execute(request);
				ins = response.getEntity().getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ins;
		}
	}
