/*
 * Installs a process-wide handler for uncaught exceptions that, on a crash, first releases the
 * database and download-helper resources. programStart must run first: it keeps the previous
 * default handler and puts this singleton in its place. If a previous handler exists, the crash is
 * sent over the network with a cached device-info string, the stack traces are appended to a text
 * file, and the previous handler is called. If there is none, the process waits three seconds and
 * kills itself.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.renrilia.constant.Config;
import com.renrilia.db.DBManager;
import com.renrilia.download.db.DownFileHelper;
import com.renrilia.net.NetDataManage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	


	public static final String TAG = "CrashHandler";
	
	private static CrashHandler INSTANCE;
	 
	/**
	 * Null before programStart, and also when no default handler existed; either case sends
	 * uncaughtException down the kill branch.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Empty means not yet built, so getUAinfo builds and caches it.
	 */
	private static String ua = "";
	private CrashHandler() {
	}
	
	public static CrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}
	
	public void programStart(Context context) {
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DBManager.getInstance().release();
		DownFileHelper.getInstance().close();
		if (mDefaultHandler != null) {
			// The report and the file write come before the saved handler, which may end the
			// process.
			sendCrashReport(ex);
			saveCrashInfoToFile(ex);
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The interrupt is ignored so that the kill still happens after the wait.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
	
	private void sendCrashReport(Throwable ex){
		StringBuffer exceptionStr = new StringBuffer();
		// The message and each frame's text are joined with no separator, and a null message
		// appears as "null".
		exceptionStr.append(ex.getMessage());
		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString());
		}
		String send = "qqNo=110"+"&mobileNo=kids_crushreport&content="+getUAinfo()+exceptionStr.toString();
		NetDataManage.crash_report(BaseApplication.getInstance(), null, send);
	}
	public static String getUAinfo(){
		if(ua !=null && !"".equals(ua)){
			return ua;
		}
		// Missing keys give 0 and 0.0. For example, SDK 21 at 1080 by 1920 with density 3.0 gives
		// "sdk_version = 21SCREEN_WIDTH = 1080SCREEN_HEIGHT = 1920SCREEN_DINSITY3.0".
		SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("CRAHS_INFO_KEY", Context.MODE_PRIVATE);
		int widht = share.getInt("width", 0);
		int height = share.getInt("height", 0);
		float density = share.getFloat("density", 0.0F);
		
		StringBuilder sb = new StringBuilder();
		sb.append("sdk_version = ").append(Build.VERSION.SDK_INT)
		.append("SCREEN_WIDTH = ").append(widht)
		.append("SCREEN_HEIGHT = ").append(height)
		.append("SCREEN_DINSITY").append(density);
		ua = sb.toString();
		return ua;
	}
	private void saveCrashInfoToFile(Throwable ex) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		printWriter.close();
		wirteToFile(result);
	}
	private void wirteToFile(String msg){
		FileWriter writer = null;
		try {
			// The second argument true makes the write append, so traces from successive crashes
			// build up in info.txt under the main root path; I/O failures are only printed.
			writer = new FileWriter(Config.ROOT_PATH[Config.MAIN_INDEX]+File.separator+"info.txt", true);
			writer.write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(writer!=null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
