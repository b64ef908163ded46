/*
 * Runs a one-time, static setup of a download component reached through f.h(). init stores a
 * context and user id. initDowload, guarded by isInit, finds cache and internal download
 * directories and reads the local and server config strings through a, seeding a default server
 * config when that string is empty. It hands both strings to f.a, gives f.h() a looper from a
 * dedicated HandlerThread, and then calls getLocalInit. getLocalInit gathers device, network and
 * app values into a list, settles the config string, calls f.h().init and then sends a play
 * capacity level separately. setServerConfig works independently: it stores the httpproxy_config
 * part of a server config and forwards the whole string to the component manager.
 */
package com.tencent.httpproxy.api;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.httpproxy.f;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.a;
import com.tencent.qqlive.mediaplayer.config.i;
import com.tencent.qqlive.mediaplayer.logic.al;
import com.tencent.qqlive.mediaplayer.utils.e;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pi.android.FileSystem;

public class DownloadConfig {
	private static final String TAG = "";
	/**
	 * Set by init and sent by getLocalInit as the first user data entry.
	 */
	public static String UIN = "";
	private static Context mContext = null;
	/**
	 * Must be set before initDowload. When true, getLocalInit replaces the local config with a
	 * base host configuration merged with the local httpproxy_config.
	 */
	public static boolean isTv = false;
	/**
	 * Created at most once, so a later initDowload call after a failed attempt reuses the running
	 * thread.
	 */
	private static HandlerThread handlerThread = null;
	
	/**
	 * Only stores values; the setup happens in initDowload. If this was never called, initDowload
	 * falls back to i.a() for the context.
	 */
	public static void init(Context context,String uin){
		UIN = uin;
		mContext = context;
	}
	
	/**
	 * Set only after getLocalInit returns, so an attempt without a context leaves it false and the
	 * next call tries again. Once it is true, further calls do nothing.
	 */
	private static boolean isInit = false;
	private static Thread thread;
	
	/**
	 * Synchronized on the class, so concurrent callers cannot run the setup twice.
	 */
	public static synchronized void initDowload(){
        
	    if(!isInit){
	    	
	    	if(mContext == null){
				mContext = i.a();
	    	}
	    	if(mContext != null){
    			String downloadDir=null;
    	    	String downloadInternalDir = null;
    	    	// Directory lookup failures are only logged. The affected directory stays null and
    	    	// is still passed to f.h().init.
    	    	try{
    	    		File file = FileSystem.getProperCacheDirectory(mContext, "download");
    	    		if(file != null){
    	    			downloadDir = file.getAbsolutePath();
    	    		}
    	    		File file1 = FileSystem.getInternalDirectory(mContext, "download");
    	    		if(file1 != null){
    	    			downloadInternalDir = file1.getAbsolutePath();
    	    		}
    			 
    	    	}catch(Exception e){
    	    		e.printStackTrace();
    	    	}
	    		
	    		String configstring = a.b(mContext);
	    		String serverConfigstring = a.c(mContext);
	    		
	    		// A null or blank server config is replaced by storing a default with both flags
	    		// at 0 and reading it back, so on a first run f.a gets that default.
	    		if(serverConfigstring == null || "".equals(serverConfigstring.trim())){
	    			a.b(mContext, "{\"force_none_p2p\":0,\"use_new_p2p\":0}");	        		
	    			serverConfigstring = a.c(mContext);
	    		}
	    		
				e.a(null, 434, 30, "", "download-->QQLiveDownloader::initDownloadDir()"+downloadDir+downloadInternalDir+configstring);
				f.a(configstring,serverConfigstring,mContext);
				
				if(handlerThread == null){
					handlerThread = new HandlerThread("DownloadFacadeHandlerThread");
					handlerThread.setPriority(Thread.NORM_PRIORITY);
					handlerThread.start();
				}	
				
				Looper looper = null;
		        // Prefers the handler thread's looper, which getLooper waits for until the thread
		        // has started. It falls back to the main looper and then to the calling thread's
		        // looper, and only logs if none exists.
		        if(handlerThread!=null && (looper = handlerThread.getLooper()) != null){
					f.h().initHandler(looper);
				}else if((looper = Looper.getMainLooper()) != null){
					f.h().initHandler(looper);
				}else if((looper = Looper.myLooper()) != null){
					f.h().initHandler(looper);
				}else{
					e.a("DownloadConfig", 0, 10, "", "Download init, handler is not init");
				}
				
				if(mContext == null){
					mContext = i.a();
				}
				if(mContext != null){
					getLocalInit(downloadDir,downloadInternalDir, configstring, UIN,mContext);
					
					// Marked done only after getLocalInit has passed the directories, config and
					// user data to f.h().
					isInit = true;
				}
	    	}
	    	
	    }
	}
	
	public static boolean IsInit(){
		return isInit;
	}
	/**
	 * Stores just the httpproxy_config member via a.a, because the two-argument JSONObject
	 * constructor copies only the named keys, and hands the full string to the component manager.
	 * Without that key nothing happens, and unparsable text is logged with nothing stored.
	 */
	public static void setServerConfig(String configStr,Context context){
		try {
			JSONObject jsonObject = new JSONObject(configStr);
			if(jsonObject.has("httpproxy_config")){
				JSONObject json = new JSONObject(jsonObject, new String[]{"httpproxy_config"});
				a.a(context, json.toString());
				FactoryManager.getComponentManager().setServerConfig(configStr, null, context);
			}
		} catch (JSONException e1) {
			e.a(null, 0, 10, "", e1.getMessage());
			e1.printStackTrace();
		}
	}
	/**
	 * Builds the user data list, settles the config string and initialises f.h(). configstring
	 * arrives as the local config read by a.b(context).
	 */
	private static void getLocalInit(String downloadDir,String downloadInternalDir,String configstring,String uin,Context context){
		e.a("PlayerApplication.java", 68, 50, "", "InitChannelInfo.");
		// The first argument is 1 exactly for entries whose value is a number turned into text,
		// and 0 for all the others.
		List<UserDataClass> list = new ArrayList<UserDataClass>();
        list.add(new UserDataClass(0, "QQ", uin));
        Configuration conf = context.getResources().getConfiguration();
        // Android reports 0 for mnc and mcc when they are undefined, so these entries are then
        // sent as "0".
        list.add(new UserDataClass(1, "MNC", Integer.toString(conf.mnc)));
        list.add(new UserDataClass(1, "MCC", Integer.toString(conf.mcc)));
        list.add(new UserDataClass(0, "platform", al.b()));
        list.add(new UserDataClass(0, "sdtfrom_online", al.c()));
        list.add(new UserDataClass(0, "app_private_key", al.f()));
        list.add(new UserDataClass(0, "device_id", Settings.System.getString(context.getContentResolver(), "android_id")));
        list.add(new UserDataClass(0, "os_version", Build.VERSION.RELEASE));
        list.add(new UserDataClass(0, "app_version_name", com.tencent.qqlive.mediaplayer.utils.i.f(context)));
        list.add(new UserDataClass(1, "app_version_code", Integer.toString(com.tencent.qqlive.mediaplayer.utils.i.a(context, context.getPackageName()))));
        list.add(new UserDataClass(1, "network_type", Integer.toString(com.tencent.qqlive.mediaplayer.utils.i.i(context))));
        list.add(new UserDataClass(0, "mac", com.tencent.qqlive.mediaplayer.utils.i.d(context)));
        list.add(new UserDataClass(0, "device_model", Build.MODEL));
        list.add(new UserDataClass(1, "ckey_version", String.valueOf(com.tencent.qqlive.mediaplayer.config.f.c.C)));
        // SSID and BSSID come from the current Wi-Fi connection info.
        WifiInfo wifiinfo = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo();
        list.add(new UserDataClass(0, "SSID", wifiinfo.getSSID()));
        list.add(new UserDataClass(0, "BSSID", wifiinfo.getBSSID()));
        
        // A configured level above 0 is used as is, while 0 or less falls back to i.n(). Example:
        // h = 0 gives the value from i.n(). The level is sent after init, in its own list.
        int playCapacity = com.tencent.qqlive.mediaplayer.config.f.c.h;
        if(playCapacity<=0){
            playCapacity = com.tencent.qqlive.mediaplayer.utils.i.n();
        }
        
        if(isTv){
			String serverBasic = "";
			// With file config on, the whole asset becomes the base config. Any failure to open or
			// read it falls back to the same built-in JSON that the else branch uses.
			if(TVK_SDKMgr.isUseFileConfig()){
				 InputStream inputstream = null;
				 try {
					inputstream = context.getAssets().open("download_sdk_config.ini", Context.MODE_PRIVATE);
					
					// Reads in one call into a buffer sized by available(), then decodes it with
					// the platform default charset.
					int size = inputstream.available();
					byte[] buffer = new byte[size];
					inputstream.read(buffer);
					String json = new String(buffer);
					serverBasic = json;
				 } catch (Exception e) {
					 serverBasic = "{\"httpproxy_config\":{\"time_cgi_host\":\"http://vv.play.ott.video.qq.com/checktime\",\"time_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/checktime\",\"vkey_cgi_host\":\"http://vv.play.ott.video.qq.com/getvkey\",\"vkey_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/getvkey\",\"bkey_cgi_host\":\"http://vv.play.ott.video.qq.com/getvbkey\",\"bkey_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/getvbkey\",\"vinfo_cgi_host\":\"http://vv.play.ott.video.qq.com/getvinfo\",\"vinfo_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/getvinfo\",\"btrace_boss_cgi\":\"http://btrace.play.ott.video.qq.com/kvcollect\",\"tpt_server_address\":\"http://downloadtpt.play.ott.video.qq.com\",\"tpt_server_address_bk\":\"http://bk-downloadtpt.play.ott.video.qq.com\",\"redirect_server_address\":\"http://ps-p2p.play.ott.video.qq.com\",\"redirect_server_address_bk\":\"http://bk-ps.play.ott.video.qq.com\",\"stun_server_address\":\"http://stun.play.ott.video.qq.com\",\"stun_server_address_bk\":\"http://bk-stun.play.ott.video.qq.com\",\"punch_server_address\":\"http://punch-p2p.play.ott.video.qq.com\",\"punch_server_address_bk\":\"http://bk-punch.play.ott.video.qq.com\",\"uptest_server_address\":\"http://uptest.play.ott.video.qq.com\",\"video_dispatch\":\"http://video-dispatch.play.ott.video.qq.com\",\"mdevstat_address\":\"mdevstat.conn.ott.video.qq.com\"}}";
					e.printStackTrace();
				} finally {
	        		if(inputstream!=null){
	        			try {
	        				inputstream.close();
	        			} catch (IOException e1) {
	        				e1.printStackTrace();
	        			}
	        		}
				} 
			}else{
				serverBasic = "{\"httpproxy_config\":{\"time_cgi_host\":\"http://vv.play.ott.video.qq.com/checktime\",\"time_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/checktime\",\"vkey_cgi_host\":\"http://vv.play.ott.video.qq.com/getvkey\",\"vkey_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/getvkey\",\"bkey_cgi_host\":\"http://vv.play.ott.video.qq.com/getvbkey\",\"bkey_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/getvbkey\",\"vinfo_cgi_host\":\"http://vv.play.ott.video.qq.com/getvinfo\",\"vinfo_cgi_host_bk\":\"http://vv.play.ott.video.qq.com/getvinfo\",\"btrace_boss_cgi\":\"http://btrace.play.ott.video.qq.com/kvcollect\",\"tpt_server_address\":\"http://downloadtpt.play.ott.video.qq.com\",\"tpt_server_address_bk\":\"http://bk-downloadtpt.play.ott.video.qq.com\",\"redirect_server_address\":\"http://ps-p2p.play.ott.video.qq.com\",\"redirect_server_address_bk\":\"http://bk-ps.play.ott.video.qq.com\",\"stun_server_address\":\"http://stun.play.ott.video.qq.com\",\"stun_server_address_bk\":\"http://bk-stun.play.ott.video.qq.com\",\"punch_server_address\":\"http://punch-p2p.play.ott.video.qq.com\",\"punch_server_address_bk\":\"http://bk-punch.play.ott.video.qq.com\",\"uptest_server_address\":\"http://uptest.play.ott.video.qq.com\",\"video_dispatch\":\"http://video-dispatch.play.ott.video.qq.com\",\"mdevstat_address\":\"mdevstat.conn.ott.video.qq.com\"}}";
			}
        	// A local config without httpproxy_config, or one that fails to parse, leaves the base
        	// config unchanged.
        	if(!TextUtils.isEmpty(configstring)){
        		try {
					JSONObject jsonObject = new JSONObject(configstring);
					if(jsonObject.has("httpproxy_config")){
						JSONObject json = new JSONObject(jsonObject, new String[]{"httpproxy_config"});
				        String http_config = json.opt("httpproxy_config").toString();
				        
				        // 把本地的 httpproxy_config 内容并入基础配置
				        serverBasic = serverBasic.substring(0, serverBasic.length()-2)+","+http_config.substring(1)+"}";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	
        	}
        	// On TV the merged base config replaces the local one. Elsewhere configstring reaches
        	// init unchanged.
        	configstring = serverBasic;
        }
        
        // play_capacity_level goes through setUserData only after init, not in the main list.
        f.h().init(downloadDir,downloadInternalDir, configstring, list);
        List<UserDataClass> list1 = new ArrayList<UserDataClass>();
        list1.add(new UserDataClass(1, "play_capacity_level", Integer.toString(playCapacity)));
        f.h().setUserData(list1);
	}
}
