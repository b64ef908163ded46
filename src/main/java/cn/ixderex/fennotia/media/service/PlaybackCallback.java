package cn.ixderex.fennotia.media.service;

/**
 * Playback steps of TingService.
 */
public interface PlaybackCallback {
	void onPrepare();

	void onBuffer();

	void onPlay();

	void onPause();

	void onStop();

	void onComplete();
}
