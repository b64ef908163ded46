/*
 * Receives connectivity-change broadcasts and passes the current network state from
 * NetworkUtils.getNetState to each listener in a static list, ignoring other actions. The list is
 * public and static, so all receiver instances share it and any class can add to it.
 */
package cn.ixderex.fennotia.media.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ixderex.fennotia.util.NetworkUtils;

import java.util.ArrayList;

public class NetBroadcastReceiver extends BroadcastReceiver {

	// 网络状态变化监听者
	public static ArrayList listeners = new ArrayList();

	// 如果网络状态发生变化，ConnectivityManager会发送一个内容为CONNECTIVITY_ACTION的Intent
	private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// getNetState is called again for each listener rather than once per broadcast.
		if (intent.getAction().equals(connectivityAction) && listeners.size()>0) {
			for (NetChangeListener listener : (ArrayList<NetChangeListener>)listeners) {
				listener.onNetChange(NetworkUtils.getNetState(context));
			}
		}
	}

}
