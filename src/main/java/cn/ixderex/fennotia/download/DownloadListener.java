package cn.ixderex.fennotia.download;

import cn.ixderex.fennotia.data.model.DownloadInfo;

/**
 * Events of one Downloader, delivered on the main thread.
 */
public interface DownloadListener {
	void onDownloadUpdate(DownloadInfo downloadInfo);

	// the file was already complete before the download started
	void onDownloadOver(DownloadInfo downloadInfo);

	void onDownloadFinished(DownloadInfo downloadInfo);

	void onDownloadError(DownloadInfo downloadInfo);

	void onDownloadStopped(DownloadInfo downloadInfo);
}
