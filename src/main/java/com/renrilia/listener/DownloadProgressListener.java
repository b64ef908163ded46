package com.renrilia.listener;

/**
 * Progress of one download, as com.renrilia.download.MainActivity (the download demo screen) receives it:
 * the start, the total length, the bytes so far, and the result text at the end. (Not named
 * DownloadListener, which would clash with DownLoadListener on case-insensitive file systems.)
 */
public interface DownloadProgressListener {
	void onDownloadStart();

	void onLengthReceived(long length);

	void onProgress(long currentLength, long total);

	void onDownloadResult(String result);
}
