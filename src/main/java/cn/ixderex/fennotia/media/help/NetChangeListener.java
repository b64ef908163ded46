package cn.ixderex.fennotia.media.help;

/**
 * Told by NetBroadcastReceiver of each connectivity change, with NetworkUtils.getNetState's value.
 */
public interface NetChangeListener {
	void onNetChange(int netState);
}
