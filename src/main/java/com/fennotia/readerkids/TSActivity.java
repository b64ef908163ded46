/*
 * Shares a link with title, summary and thumbnail to QQ friends or to Qzone through the Tencent
 * SDK, using the fields that TSManager holds. onCreate posts shareContent to the main handler.
 * shareContent stores a result listener on TSManager, then loads and scales the image on a worker
 * thread and saves it to a file. It then posts back to the main thread to build the Bundle and
 * call shareToQzone or shareToQQ. onActivityResult passes the SDK result to that same listener,
 * which notifies AppActivity and finishes.
 */
package com.fennotia.readerkids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.fennotia.sdk.TSManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TSActivity extends Activity{
	/**
	 * Both sides are fixed, so createScaledBitmap forces a 138x138 square and does not keep the
	 * source aspect ratio.
	 */
	protected static final int THUMB_SIZE_WIDTH = 138;
	protected static final int THUMB_SIZE_HEIGHT = 138;
	/**
	 * 30 * 1024 = 30720 bytes, the size limit used by the thumbnail check and by compressImage.
	 */
	protected static final int MAX_SIZE = 30 * 1024;
	public static TSActivity instance = null;
	/**
	 * These statics carry data from the worker thread to the posted main-thread runnable;
	 * imagePath changes only when a thumbnail is produced.
	 */
	static Bitmap bmp = null; 
	static String imagePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TSActivity.instance = this;
		AppActivity.isInShareMode = true; 
		// Posting defers the share until onCreate has returned, and reads the TSManager fields at
		// the time the runnable runs.
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				TSManager tsManager = TSManager.getInstance();
				shareContent(tsManager.url, tsManager.title, tsManager.message, tsManager.imageUrl, tsManager.type, tsManager.QQZone);
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	public void shareContent(final String url, final String title, final String message, final String imageUrl, final String type, final boolean QQZone){
		//QQ分享有两个类型,分别是qq空间分享和qq好友分享
		final TSManager tsManager = TSManager.getInstance();
		final Bundle params = new Bundle();		
		// The listener is kept on TSManager so that onActivityResult can hand the same object to
		// Tencent.onActivityResultData; each outcome reports status 1, 2 or 3 with its message and
		// then finishes the activity.
		tsManager.qqShareListener = new IUiListener() {
			
			@Override
			public void onError(UiError e) {					
				AppActivity.instance.onNotifyMessage(10005,1,2,"分享失败");
				finish();
			}
			
			@Override
			public void onComplete(Object response) {
				AppActivity.instance.onNotifyMessage(10005,1,1,"分享成功");

				finish();
			}
			
			@Override
			public void onCancel() {
				AppActivity.instance.onNotifyMessage(10005,1,3,"分享取消");	
				finish();
			}
		};
		
		// Network access and decoding run here, off the main thread; the SDK calls are posted back
		// to the main handler afterwards.
		new Thread(){
			@Override
			public void run() {
				try {
					// The "http" prefix also matches "https"; any other value is decoded as a
					// local file path.
					if(imageUrl.startsWith("http"))
					{
						URL url1 = new URL(imageUrl);				
						InputStream inputStream = url1.openStream();
						bmp = BitmapFactory.decodeStream(inputStream);
					}
					else
					{
						bmp = BitmapFactory.decodeFile(imageUrl);
					}
					if(bmp!=null)
					{
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
						if(thumbBmp!=null&&!thumbBmp.isRecycled())
						{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
							
							byte[] thum = baos.toByteArray();
							if (null != baos) {
								try {
									baos.close();
								} catch (IOException e) {
								}
							}
							
							// The PNG bytes are used only for this size test: for example, 40000
							// bytes is more than 30720 and triggers compressImage on the
							// thumbnail.
							if (null != thum && thum.length > MAX_SIZE) {
								compressImage(thumbBmp);
							}		
							
							// saveBitmap returns "" on any failure, in which case the original
							// imageUrl is used as the share image.
							String path = saveBitmap(thumbBmp);
							imagePath = imageUrl;
							if(path!=null&&path.length()>0)
							{
								imagePath = path;
							}
							
							// Only the saved file is used after this point, so the thumbnail's
							// pixel memory can be released.
							if(thumbBmp!=null&&!thumbBmp.isRecycled())
							{
								thumbBmp.recycle();
							}
						}
					}
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				ThreadManager.getMainHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// When mTencent is missing, this returns without sharing and without
						// finishing the activity.
						if(imagePath==null)
						{
							return;
						}
						if(tsManager.mTencent==null)
						{
							return;
						}
						IUiListener qqShareListener = tsManager.qqShareListener;
						// Qzone takes the image as a string list under "imageUrl", while QQ
						// friends takes a single string; both requests set req_type to 1.
						if(QQZone)
						{
							params.putString("title",title!=null?title:"");
							params.putString("summary",message!=null?message:"");
							params.putString("targetUrl",url!=null?url:"");
							params.putString("appName", "袋鼠跳跳童书");
							if(imagePath!=null&&imagePath.length()>0)
							{
								ArrayList<String> List = new ArrayList<String>();
								List.add(imagePath);
								params.putStringArrayList("imageUrl", List);
							}							
							params.putInt("req_type", 1);
							tsManager.mTencent.shareToQzone(TSActivity.this, params, qqShareListener);
						}
						else
						{
							params.putString("title",title!=null?title:"");
							params.putString("summary",message!=null?message:"");
							params.putString("targetUrl",url!=null?url:"");
							params.putString("appName", "袋鼠跳跳童书");
							if(imagePath!=null&&imagePath.length()>0)
							{
								params.putString("imageUrl", imagePath);
						
							}
							params.putInt("req_type", 1);
							tsManager.mTencent.shareToQQ(TSActivity.this, params, qqShareListener);
						}
					}
				});				
			}
		}.start();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these two request codes are forwarded to the SDK; any other result is ignored.
		if((requestCode == 10103)||(requestCode == 10104))
		{
			TSManager tsManager = TSManager.getInstance();
			if(tsManager.mTencent!=null)
			{
				Tencent.onActivityResultData(requestCode, resultCode, data, tsManager.qqShareListener);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	// 以JPEG质量逐步降低的方式压缩图片，直到不超过MAX_SIZE
	private static byte[] compressImage(Bitmap image) {       
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Trace: if the first encode at quality 100 gives 40 KB, the loop re-encodes at 100, 90,
        // 80 and so on until the size is at most 30720 bytes or quality 0 has been tried.
        int options = 100;
        while (baos.toByteArray().length > MAX_SIZE && options >= 0) {
       	    baos.reset();
       	    image.compress(Bitmap.CompressFormat.JPEG, options, baos);
       	    options -= 10; 
            }
        return baos.toByteArray();
    }	
	
	/**
	 * The recursion is depth-first, so each directory's contents are deleted before the directory
	 * itself; paths that do not exist are left alone.
	 */
	public static void deleteDirOrFile(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File[] fs = f.listFiles();
				for (int i = 0; i < fs.length; i++) {
					deleteDirOrFile(fs[i]);
				}
				f.delete();
			}
		}
	}
	
	/**
	 * The target directory is wiped before each save, so only the newest share image remains; the
	 * file is named by the current milliseconds.
	 */
	public static String saveBitmap(Bitmap bm) {
		String path = "";
		try {
			String dirStr = AppActivity.storageRootPath + "QQShareImage" + File.separator;
			path = dirStr+System.currentTimeMillis() + ".jpg";
			File dirF = new File(dirStr);
			// 清除上次产生的文件
			deleteDirOrFile(dirF);
			
			File f = new File(path);
			// This recreates the directory wiped above; a mkdirs failure is only logged, after
			// which createNewFile throws and the method returns "".
			if (!f.getParentFile().exists()) {
	            if(!f.getParentFile().mkdirs()) {
	            	Log.d("sharedev", "创建目标文件所在目录失败！");
	            }      
	        }
			try {
				if(f.createNewFile())
				{
					Log.d("sharedev", "创建文件");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return "";
			}
			
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(f);
				// Android ignores the quality value for PNG, because PNG is lossless.
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				
			    out.flush();
			    out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return "";
			} catch (IOException e) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		return path;
	}
	
}
