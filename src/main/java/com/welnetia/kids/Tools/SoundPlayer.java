package com.welnetia.kids.Tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.renrilia.download.DownLoadManager;

/**
 * Plays one MP3 from assets/ at a time (the names hold '-', so they are assets, not raw
 * resources). Nothing plays while the music switch (DownLoadManager.getSound) is off.
 */
public class SoundPlayer {
	private static final String TAG = "SoundPlayer";
	private final Context context;
	private MediaPlayer mediaPlayer;
	/** The asset last started, null when stopped. */
	public String currentFile;

	public SoundPlayer(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized void play(String fileName, boolean loop) {
		stop();
		if (!DownLoadManager.getSound(context)) {
			return;
		}
		currentFile = fileName;
		try {
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd(fileName);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			mediaPlayer.setLooping(loop);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Log.w(TAG, "cannot play " + fileName + ": " + e);
		}
	}

	public void playSound(String fileName, boolean loop) {
		play(fileName, loop);
	}

	public void playMusic(String fileName, boolean loop) {
		play(fileName, loop);
	}

	public void playBackgroundSound(String fileName, boolean loop) {
		play(fileName, loop);
	}

	public synchronized void pause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			Log.w(TAG, "pause: " + e);
		}
	}

	public synchronized void stop() {
		currentFile = null;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void stopMusic() {
		stop();
	}

	public void release() {
		stop();
	}
}
