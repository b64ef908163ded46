package cn.ixderex.fennotia.media.download;

import cn.ixderex.fennotia.data.model.AudioInfo;

import java.io.File;

/**
 * Progress of a DownloadTask: percent, error, the finished file, running state, and the moment the
 * partial file holds enough to start playing.
 */
public interface DownloadListener {
	void onDownloadProgress(int percent);

	void onDownloadError(AudioInfo audio, String errorMessage);

	void onDownloadFinished(File file);

	void onDownloadStatus(boolean running);

	void onCanPlayCache(boolean isBuffer, File file);
}
