package cn.ixderex.fennotia.media.service;

import cn.ixderex.fennotia.data.model.AudioInfo;

/**
 * Told when a track stops before its end.
 */
public interface TrackStopListener {
	void onTrackStopped(AudioInfo audio);
}
