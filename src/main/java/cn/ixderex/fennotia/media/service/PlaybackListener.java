package cn.ixderex.fennotia.media.service;

/**
 * Told of playlist ends and of play or download errors.
 */
public interface PlaybackListener {
	void onStateChanged(TingService.ChangeState state, String message);
}
