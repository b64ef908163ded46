/*
 * Downloads an image from url, decodes it and saves it to path, then broadcasts an Intent with the
 * action "advertising download finish" when the save succeeds. fetch returns the response body
 * stream, or null when the request throws.
 */
package com.renrilia.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.renrilia.constant.BitmapUtility;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownCoverThread extends Thread {

	private String url;
	private String path;
	private Handler handler;
	private int handlerData;
	private String md5;
	private Context context;
	//信息返回码
	private int tag = -1;

	public DownCoverThread(String url,String path,Context context){
		this.url = url;
		this.path = path;
		this.context = context;
	}
	
	@Override
	public void run() {
		if(null!=url){
			InputStream is = fetch(url);
			// The stream is closed right after decoding, since decodeStream has consumed it.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
				finally{
					is = null;
				}
			}
			if(BitmapUtility.saveBitmap(path, bitmap)){
				// The bitmap is recycled and the broadcast sent only after saveBitmap reports
				// success.
				bitmap.recycle();
				Intent intent = new Intent();
				intent.setAction("advertising download finish");
				context.sendBroadcast(intent);
			}
			super.run();
		}
	}
	
	/**
	 * A new client is made for each call; exceptions are printed and swallowed, and null is
	 * returned.
	 */
	private InputStream fetch(String url){
		InputStream ins = null;
		 try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			ins = response.getEntity().getContent();
		} 
		 catch (Exception e) {
			e.printStackTrace();
		 }
		return ins;
	}
	
}
