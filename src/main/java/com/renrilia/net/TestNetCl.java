/*
 * Answers whether the device has any connected network and whether that connection is mobile data
 * rather than Wi-Fi, through one shared lazily created instance. The ConnectivityManager is
 * fetched from the first context passed to isConnectingToInternet and reused afterwards;
 * isConnectingToGPRS calls that method first, which fills the cached manager it then reads.
 */
package com.renrilia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络
 */
public class TestNetCl {
	// 单例模式
	private static TestNetCl instance;
	// 网络连接服务
	private ConnectivityManager connectivity;

	private TestNetCl() {
	}

	/**
	 * 获得实例
	 */
	public static TestNetCl getInstance() {
		if (instance == null) {
			instance = new TestNetCl();
		}
		return instance;
	}

	/**
	 * 是否是GPRS
	 */
	public boolean isConnectingToGPRS(Context context) {
		// 如果连接网络返回真
		if (isConnectingToInternet(context)) {
			if (connectivity != null) {
				try {
					// WiFi状态
					NetworkInfo.State mobileGPRS = connectivity.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
					// 移动网络状态
					NetworkInfo.State gprs = connectivity.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE).getState();
					// 如果WiFi断开，移动网络连接，则说明是移动网络
					if (NetworkInfo.State.CONNECTED != mobileGPRS
							&& NetworkInfo.State.CONNECTED == gprs) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					// Any exception from the two lookups yields false.
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 联网返回真
	 */
	public boolean isConnectingToInternet(Context context) {
		if (connectivity == null) {
			connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// True as soon as any network reports CONNECTED; an empty list or no manager
					// gives false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
