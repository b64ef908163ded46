package com.fennotia.readerkids;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Holds app-wide keys, codes and storage paths, and the kinds of web page that WebViewHelper
 * shows. The path arrays are filled once, by the static initializer, when the class is first
 * loaded.
 */
public class Config {

	/** Kinds of web page; the ordinal is the "type" of a showWebView request. */
	public enum WebViewType {
		TRIBE
	}

	public static final String LOGIN_QQ_SET_KEY = "LOGIN_QQ_SET_KEY";
	
	/**
	 * TYPE_APP is read only in the static initializer, so assigning it later does not change
	 * sdcardName, packageName or any path.
	 */
	public static int TYPE_APP = 1;//1表示普通版，2表示超市版
	public static final int TYPE_APP_NORMAL = 1;//普通版
	public static final int TYPE_APP_SS = 2;//超市版
	
	public static final int RADIO_SIZE = 10;//圆角的大小
    
    public static final float MAINSCREEN_WIDTH = 1280f;
    public static final float MAINSCREEN_HEIGHT = 800f;
    
    public static String SPLASH2_IMG = null;
    public static int WIDTH = 480;//应用的宽度
    public static int HEIGHT = 800;//应用的高度

    public static final int START_BLUPIN = 88665387;//蓝屏操作

	public static String sdcardName;//sdcard根目录的名字
	public static String packageName;//包名
	
	/**
	 * @Description:界面刷新标志位
	 */
	public static final String REFRESH_TONGYAO = "REFRESH_TONGYAO";
	public static final String REFRESH_TALE = "REFRESH_TALE";
	public static final String REFRESH_EDUCATION = "REFRESH_EDUCATION";
	public static final String REFRESH_ABC = "REFRESH_ABC";
	public static final String REFRESH_GAME = "REFRESH_GAME";

    public static final String LOGIN_PASSWARD = "LOGIN_PASSWARD";
    public static final String LOGIN_ISLOGIN = "LOGIN_ISLOGIN";
    public static final String LOGIN_USID = "LOGIN_USID";

	/**
	 * 当前登录的是某个敬口的
	 */
	public static final String CURRENT_LOGIN_QQ = "CURRENT_LOGIN_QQ";
    
	/**书殖接口调用状态码*/
	public static final int LOGIN_SUCCESS = 0;			//登录成功     
	public static final int LOGIN_INDENTFY = 101;		//登录失败
	public static final int LOGIN_PARAM_ERROR = -1;
	public static final int LOGIN_PASSWORD_ERROR = 203;
	public static final int LOGIN_NO_USERNAME = 205;
    public static final int LOGIN_SID_ERROR = 206;
    public static final int NAME_ERROR = 210;
    
    public static final String UPDATE_PERSONAL_CENTER_VIP = "update_personal_center_vip";

    public static final String USER_LOGIN_SKEY = "user_login_skey";
	 public static final String USER_LOGIN_PASSWORD_PLAINTEXT = "user_login_password_plaintext";

	public static final String USER_VIP_MODEL = "USER_VIP_MODEL";//这个是个广播

	public static final int DOWN_STATUS_LOADING = 0;
	public static final int DOWN_STATUS_PAUSE = 1;
	public static final int DOWN_STATUS_WAIT = 2;
	public static final int DOWN_STATUS_ERROR = 3;
	public static final int DOWN_STATUS_REFRESH = 4;
	public static final int DOWN_STATUS_FINISH = 5;
	public static final int DOWN_STATUS_UNZIP = 6;
	
	public static final int BAG_DEFAULT = 0;//有效书包，展示书包类型
	public static final int BAG_DOWNLOAD = 1;//下载书包，展示下载状态
	public static final int BAG_NEW = 2;//新的书包
	
	public static final int DOWN_ERROR = 1102;
	public static final int DOWN_FINISH = 1104;
	public static final int DOWN_FINISH_NEXT = 1123434;
	public static final int UPDATE_PROCESS = 1101;
	public static final int UPDATE_ALL_LENGTH = 1103;
	
	public static final String LOGIN_AVATAR_URL = "LOGIN_AVATAR_URL";//头像的URL
	public static final String UPDATE_DOWN_STATUS_ACTION = "UPDATE_DOWN_STATUS_ACTION";
	public static final String UPDATA_BOOK_STORE_CONTENT = "update_book_store_content";
	public static final String UPDATE_EXCHANGE_DOWN_STATUS_ACTION = "update_exchange_down_staus_action";
	public static final String UPDATE_ABOUT_SETTING = "UPDATE_ABOUT_SETTING";//刷新关于里的是否是vip
	public static final String UPDATE_UN_VIP_REFRESH = "update_un_vip_refresh";
	
	public static int bagStatus = BAG_DEFAULT;//当前书包的状态
	
	public static final String CRAHS_INFO_KEY = "CRAHS_INFO_KEY";//记录崩溃日志

	/**
	 * These arrays are indexed by MAIN_INDEX, SECOND_INDEX and THREE_INDEX_TTW. Any slot not set
	 * below stays "".
	 */
	public static String ROOT_PATH[] = {"","",""};
	public static String COVER_PATH[] = {"","",""};//临时图片保存路径
	public static String TEMP_COVER_PATH[] = {"","",""};//临时零时图片保存路径
	public static String BOOK_PATH[] = {"","",""};//临时图书索引的路径
	public static String PROPERTIES_PATH[] = {"","",""};//保存配置文件的地方
	public static String TEMP_BOOK_PATH[] = {"","",""};//下载图书保存路径

	public static int MAIN_INDEX = 0;//默认是在sdcard的一个设置中的位置
	public static int SECOND_INDEX = 1;//默认是在sdcard的一个第二设置中的位置
	public static int THREE_INDEX_TTW = 2;//默认是在sdcard的一个第三设置中的位置

	static {
		// Any other TYPE_APP value leaves sdcardName and packageName null, and the paths below
		// then contain the text "null".
		switch(TYPE_APP){
			case TYPE_APP_NORMAL:
				sdcardName = "daishutiaotiao";
				packageName = "com.renrilia.gl";
				break;
			case TYPE_APP_SS:
				sdcardName = "babyclub";
				packageName = "com.babyfunclab.gl";
				break;
			default:
				break;
		}

		String sdcard_path = "";

		Log.e("str", "SDcardpath = " + android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
		// Above API 18 the cache lives under Android/data/<package>; otherwise it lives under a
		// folder named by sdcardName.
		if (android.os.Build.VERSION.SDK_INT > 18) {
			sdcard_path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
			ROOT_PATH[MAIN_INDEX] = sdcard_path + File.separator + "Android" + File.separator + "data" + File.separator + packageName
					+ File.separator + "cache";
		} else {
				sdcard_path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				ROOT_PATH[MAIN_INDEX] = sdcard_path + File.separator + sdcardName + File.separator + "data"
						+ File.separator + packageName + File.separator + "cache";
		}

		COVER_PATH[MAIN_INDEX] = ROOT_PATH[MAIN_INDEX] + File.separator + "cover" + File.separator;
		BOOK_PATH[MAIN_INDEX] = ROOT_PATH[MAIN_INDEX] + File.separator + "book" + File.separator;
		TEMP_COVER_PATH[MAIN_INDEX] = ROOT_PATH[MAIN_INDEX] + File.separator + "tempCover" + File.separator;
		PROPERTIES_PATH[MAIN_INDEX] =  ROOT_PATH[MAIN_INDEX]+ File.separator + "keys.properties";
		TEMP_BOOK_PATH[MAIN_INDEX] = ROOT_PATH[MAIN_INDEX] + File.separator+"tempBook"+File.separator;
		SPLASH2_IMG = ROOT_PATH[MAIN_INDEX]+ File.separator + "splash.jpg";
		
		// Only the MAIN_INDEX directories and files are created. The other two slots are path
		// strings only.
		File dir_root = new File(ROOT_PATH[MAIN_INDEX]);
		if (!dir_root.exists()) {
			dir_root.mkdirs();
		}
		
		//sdcard图片目录被重复扫描到，将这个及以下的目录设置为不让扫描
		try {
			// If .nomedia already exists, createNewFile returns false instead of throwing.
			new File(ROOT_PATH[MAIN_INDEX], ".nomedia")
					.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// cover存放位置
		File dir_cover = new File(COVER_PATH[MAIN_INDEX]);
		if (!dir_cover.exists()) {
			dir_cover.mkdirs();
		}

		//index存放位置
		File dir_index = new File(BOOK_PATH[MAIN_INDEX]);
		if (!dir_index.exists()) {
			dir_index.mkdirs();
		}
		
		//tempcover存放位置
		File dir_temp_cover = new File(TEMP_COVER_PATH[MAIN_INDEX]);
		if (!dir_temp_cover.exists()) {
			dir_temp_cover.mkdirs();
		}
		
		//临时的book的存放位置
		File dir_temp_index = new File(TEMP_BOOK_PATH[MAIN_INDEX]);
		if (!dir_temp_index.exists()) {
			dir_temp_index.mkdirs();
		}
		
		File property = null;
		try {
			property = new File(PROPERTIES_PATH[MAIN_INDEX]);
			if (!property.exists()) {
				property.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		
		// SECOND_INDEX always uses the Android/data layout, whatever the API level, and gets no
		// TEMP_COVER_PATH.
		sdcard_path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		ROOT_PATH[SECOND_INDEX] = sdcard_path + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + "cache";
		COVER_PATH[SECOND_INDEX] = ROOT_PATH[SECOND_INDEX] + File.separator + "cover" + File.separator;
		BOOK_PATH[SECOND_INDEX] = ROOT_PATH[SECOND_INDEX] + File.separator + "book" + File.separator;
		PROPERTIES_PATH[SECOND_INDEX]  =  ROOT_PATH[SECOND_INDEX]+ File.separator + "keys.properties";
		TEMP_BOOK_PATH[SECOND_INDEX] = ROOT_PATH[SECOND_INDEX] + File.separator+"tempBook"+File.separator;

		sdcard_path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		// THREE_INDEX_TTW always points at the com.renrilia.gl folder, whatever TYPE_APP is.
		ROOT_PATH[THREE_INDEX_TTW] = sdcard_path + File.separator + "Android" + File.separator + "data" + File.separator + "com.renrilia.gl"
				+ File.separator + "cache";
		COVER_PATH[THREE_INDEX_TTW] = ROOT_PATH[THREE_INDEX_TTW] + File.separator + "cover" + File.separator;
		BOOK_PATH[THREE_INDEX_TTW] = ROOT_PATH[THREE_INDEX_TTW] + File.separator + "book" + File.separator;
		PROPERTIES_PATH[THREE_INDEX_TTW] = ROOT_PATH[THREE_INDEX_TTW] + File.separator + "keys.properties";
		TEMP_BOOK_PATH[THREE_INDEX_TTW] = ROOT_PATH[THREE_INDEX_TTW] + File.separator + "tempBook" + File.separator;

	}
	
    /**
     * This field is separate from the local sdcard_path in the static block, and its initializer
     * runs after that block.
     */
    public static String sdcard_path = "";

	// 从mount的输出中查找外置sdcard的挂载路径
	public static String getExterPath() {
		Process p = null;
		String path;
		BufferedReader br = null;
		try {
			p = Runtime.getRuntime().exec("mount");
			InputStream is = p.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			path = "";
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {

				// Lines containing "secure" or "asec" are dropped before the fat and fuse checks.
				if (line.contains("secure")) {
					continue;
				}
				if (line.contains("asec")) {
					continue;
				}

				if (line.contains("fat")) {
					// The split is on single spaces, so repeated spaces produce empty columns.
					String[] columns = line.split(" ");
					if (null != columns && columns.length > 1) {

						for (int i = 0; i < columns.length; i++) {
							Log.e("columns", "columns["+i+"] = "+columns[i]);							
						}
						
						Log.e("columns[1]", "columns[1] = "+columns[1]);

						// This handles both "dev mountpoint type" and "dev on mountpoint type"
						// lines. A two-column line whose second column is "on" throws here, so the
						// method returns null.
						if(columns[1].equals("on")){
							path = path.concat("*" + columns[2]);
						}
						else{
							path = path.concat("*" + columns[1]);
						}
						int positon = path.lastIndexOf("*");
						path = path.substring(positon + 1);
						Log.e("fat", "fat sdcard_path = " + path);
					}
				} else if (line.contains("fuse")) {
					String[] columns = line.split(" ");
					if (null != columns && columns.length > 1) {
						// Both branches leave path equal to columns[1], so a later fuse line
						// overrides any earlier fat result. Fuse lines get no "on" check.
						if (null != path && !("").equals(path)) {
							path = "".concat(columns[1]);
						} else {
							path = path.concat(columns[1]);
							Log.e("fuse else ", "fuse sdcard_path = " + sdcard_path);
						}
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		return path;
	}

}
