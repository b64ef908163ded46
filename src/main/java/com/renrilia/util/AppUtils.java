package com.renrilia.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.message.BasicHeader;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renrilia.constant.Config;
import com.renrilia.constant.Utility;
import com.renrilia.download.DownLoadManager;
import com.renrilia.net.TestNetCl;

/**
 * The names under which the screens and the net layer reach com.renrilia.constant.Utility (and
 * the few device and settings checks that sit beside it).
 */
public class AppUtils {

	/** Version of the first-run help; a new value shows the help once more. */
	public static final String helpVersion = "1.5.0";

	public static BasicHeader[] getDefaultHeaders(Context context) {
		return Utility.getHeads(context);
	}

	public static BasicHeader[] getPostHeaders(Context context) {
		return Utility.getFeedBackHeads(context);
	}

	public static BasicHeader[] getLoginHeaders(Context context) {
		return Utility.getLoginHeads(context);
	}

	public static void log(String msg) {
		Utility.logI(msg);
	}

	public static void logD(String msg) {
		Utility.logI(msg);
	}

	public static void logInfo(String msg) {
		Utility.logI(msg);
	}

	public static String getDeviceId(Context context) {
		return Utility.getDeviceId(context);
	}

	public static String getChannelId(Context context) {
		return Utility.getChannelCode(context);
	}

	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		return Utility.getDisPlayMetrics(activity);
	}

	public static DisplayMetrics getScreenMetrics(Activity activity) {
		return Utility.getDisPlayMetrics(activity);
	}

	public static float getDimensionPx(Context context, int resId) {
		return Utility.getDimensByid(context, resId);
	}

	public static boolean isWifiConnected(Context context) {
		return Utility.wifiAlive(context);
	}

	public static boolean isMobileConnected(Context context) {
		return TestNetCl.getInstance().isConnectingToGPRS(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return TestNetCl.getInstance().isConnectingToInternet(context);
	}

	public static boolean isLoggedIn(Context context) {
		return Utility.isLogin(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return Utility.isAvilible(context, packageName);
	}

	public static boolean isMusicOn(Context context) {
		return DownLoadManager.getSound(context);
	}

	public static boolean isSoundOn(Context context) {
		return DownLoadManager.getSound(context);
	}

	public static int getAboutState(Context context) {
		return Utility.getAboutShow(context);
	}

	public static void setAboutState(Context context, int state) {
		Utility.setAboutShow(context, state);
	}

	public static boolean shouldOpenBag(Context context) {
		return Utility.getBagShow(context);
	}

	public static boolean isWelcomePending(Context context) {
		return Utility.getSplash(context);
	}

	public static void setWelcomePending(Context context, boolean pending) {
		Utility.setSplash(context, pending);
	}

	public static boolean shouldShowLoading(Context context) {
		return Utility.getLoading(context);
	}

	public static void setRunning(Context context, boolean running) {
		Utility.setLoading(context, running);
	}

	// The book to open when a store comes up: the flag and id that Utility keeps as
	// bookDetail / bookDetailID.
	public static void setOpenFlag(Context context, boolean open) {
		Utility.setBookDetailShow(context, open);
	}

	public static void openBook(Context context, boolean open) {
		Utility.setBookDetailShow(context, open);
	}

	public static void openReader(Context context, boolean open) {
		Utility.setBookDetailShow(context, open);
	}

	public static boolean hasPendingDetail(Context context) {
		return Utility.getBookDetailShow(context);
	}

	public static void setPendingDetail(Context context, boolean pending) {
		Utility.setBookDetailShow(context, pending);
	}

	public static int getPendingDetailBid(Context context) {
		return Utility.getBookDetailID(context);
	}

	public static void setPendingDetailBid(Context context, int bid) {
		Utility.setBookDetailID(context, bid);
	}

	public static boolean hasPendingOpen(Context context) {
		return Utility.getBookDetailShow(context);
	}

	public static void setHasPendingOpen(Context context, Boolean pending) {
		Utility.setBookDetailShow(context, pending);
	}

	public static int getPendingOpenBid(Context context) {
		return Utility.getBookDetailID(context);
	}

	public static void setPendingOpenBid(Context context, int bid) {
		Utility.setBookDetailID(context, bid);
	}

	public static boolean hasPendingBook(Context context) {
		return Utility.getBookDetailShow(context);
	}

	public static void setHasPendingBook(Context context, Boolean pending) {
		Utility.setBookDetailShow(context, pending);
	}

	public static int getPendingBookId(Context context) {
		return Utility.getBookDetailID(context);
	}

	public static void setPendingBookId(Context context, int bid) {
		Utility.setBookDetailID(context, bid);
	}

	/** The app's settings file, Config.PROPERTIES_PATH[MAIN_INDEX]; empty when it is not there. */
	public static Properties loadAppConfig(Context context) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(Config.PROPERTIES_PATH[Config.MAIN_INDEX]);
			properties.load(in);
		} catch (Exception e) {
			Log.i("AppUtils", "no app config: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return properties;
	}
}
