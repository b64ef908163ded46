/*
 * Callbacks for download progress, the total length, completion and an error message given as
 * text.
 */
package com.renrilia.listener;

public interface DownLoadListener {
	void update(long curryLength, long completedLength);

	void setAllLength(long all);

	void onFinish();

	void onError(String error);

}
