/*
 * Plays one audio file at a time through a single shared MediaPlayer held by a lazily created
 * singleton. playerMp3 resets the player, registers a call-state listener once, requests music
 * audio focus, installs error and prepared callbacks and prepares the path, and playback starts
 * when the player reports prepared. Ringing and active calls pause a playing player, and the idle
 * state resumes it only if a call caused the pause. Focus loss pauses and focus gain resumes
 * unless the user paused. These paths share the pause, isprepare and isPhonePause flags, and
 * reSetMedia releases the player so the next getMedia builds a fresh one.
 */
package com.renrilia.androidhtppclient;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrilia.constant.Utility;

import java.io.File;

public class TongYaoPlayer {
	private static TongYaoPlayer instance = null;
	private MediaPlayer media = null;
	private AudioManager mAudioManager = null;
	private TelephonyManager tm;
	/**
	 * Number parsed from the file name of the last path given to playerMp3. It stays 0, or keeps
	 * its previous value, when the name does not parse.
	 */
	private int bid = 0;

	/**
	 * Builds the object on the first call and returns it afterwards, so every caller shares the
	 * same player, listeners and flags.
	 */
	public static TongYaoPlayer instance() {
		if (instance == null) {
			instance = new TongYaoPlayer();
		}
		return instance;
	}

	private TongYaoPlayer() {
	}

	/**
	 * True only while playback is paused because of a call, so the idle callback resumes just what
	 * a call paused and never a user pause.
	 */
	private boolean isPhonePause = false;

	/**
	 * Registered once, in playerMp3. Ringing and offhook pause the player only if it is playing;
	 * idle resumes through start(), which also clears the user pause flag.
	 */
	private PhoneStateListener psl = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 静置状态
				if (getMediaPlayer() != null) {
					if (isPhonePause) {
						Log.i("TEXT", "CALL_STATE_IDLE");
						isPhonePause = false;
						start();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (getMediaPlayer() != null
						&& getMediaPlayer().isPlaying()) {
					Log.i("TEXT", "CALL_STATE_RINGING");
					isPhonePause = true;
					pause();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 接通状态
				if (getMediaPlayer() != null
						&& getMediaPlayer().isPlaying()) {
					Log.i("TEXT", "CALL_STATE_OFFHOOK");
					isPhonePause = true;
					pause();
				}
				break;
			}
		}
	};
	
	/**
	 * Callback for playerMp3: onError fires on a player error or on an exception during setup, and
	 * onPrepare fires after playback has already started.
	 */
	public	interface OnprePareListener{
		public void onError();
		public void onPrepare(MediaPlayer mp);
	}
	
	public void playerMp3(Context context, String path, final OnprePareListener l) {
		if(path != null){
			try {
				// Takes the text between the last separator and the last four characters; for
				// example "/sdcard/music/42.mp3" gives "42" and bid 42. A non-numeric name is
				// logged and leaves bid unchanged.
				String id = path.substring(path.lastIndexOf(File.separator)+1, path.length()-4);
				bid = Integer.parseInt(id);
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		media = getMedia();
		// The call-state listener is registered only on the first call, using that call's context.
		if (tm == null) {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(psl, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// Stop and reset return the shared player to the idle state so a new data source can be
		// set. The flags are cleared because they described the previous track.
		media.stop();
		media.reset();
		isprepare = false;
		pause = false;
		try {
			if (mAudioManager == null) {
				mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
			}
			// Focus changes are then handled by audioFoucusChange. The result of the request is
			// not checked, so setup continues either way.
			mAudioManager.requestAudioFocus(audioFoucusChange, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);

			// Returning false lets MediaPlayer go on to call its completion listener after the
			// error.
			media.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (l != null)
						l.onError();
					return false;
				}
			});
			// Replaces the logging listener that getMedia installed. Here isprepare turns true and
			// playback starts, both before the caller's onPrepare runs.
			media.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isprepare = true;
					mp.start();
					if (l != null)
						l.onPrepare(mp);
				}
			});

			media.setDataSource(path);
			// prepare() blocks until the source is ready. Any exception from setDataSource or
			// prepare is reported through onError.
			media.prepare();

		} catch (Exception e) {
			if (l != null)
				l.onError();
			Utility.logI("播放错误");
		}

	}

	/**
	 * GAIN and CAN_DUCK restart the player unless the user paused it. LOSS and LOSS_TRANSIENT
	 * pause the MediaPlayer directly, which leaves the pause flag false, so a later gain resumes
	 * playback.
	 */
	private OnAudioFocusChangeListener audioFoucusChange = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Utility.logI("OnAudioFocusChangeListener   focusChange   **************   =  "
					+ focusChange);
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				try {
					if (getMediaPlayer() != null) {
						if (pause)
							return;
						getMediaPlayer().start();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if (getMediaPlayer() != null) {
					if (getMediaPlayer().isPlaying())
						getMediaPlayer().pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (getMediaPlayer() != null) {
					if (getMediaPlayer().isPlaying())
						getMediaPlayer().pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				try {
					if (getMediaPlayer() != null) {
						if (pause)
							return;
						getMediaPlayer().start();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	public int getBid(){
		return bid;
	}
	/**
	 * Attaches only to the current player. A player built after reSetMedia has no completion
	 * listener until this is called again.
	 */
	public void setOncomplementListener(OnCompletionListener complement){
		getMediaPlayer().setOnCompletionListener(complement);
	}
	
	/**
	 * Duration in milliseconds as MediaPlayer reports it, or 0 when there is no player;
	 * getDuration returns the same value.
	 */
	public int getMax(){
		return media != null ? getMediaPlayer().getDuration() : 0;
	}
	
	public int getCurrentPostion(){
		return media != null ? getMediaPlayer().getCurrentPosition() : 0;
	}
	
	public int getDuration(){
		return media != null ? getMediaPlayer().getDuration() : 0;
	}
	
	/**
	 * Creates the player on demand with a prepared listener that only logs; playerMp3 replaces
	 * that listener before preparing.
	 */
	public MediaPlayer getMedia() {
		if (media != null)
			return media;
		media = new MediaPlayer();
		media.setOnPreparedListener(mListener);
		return media;
	}
	
	private boolean isprepare = false;
	private boolean pause = false;

	public MediaPlayer getMediaPlayer() {
		return media;
	}
	
	/**
	 * Needs an existing player. Clearing the pause flag lets focus gain restart playback later.
	 */
	public void start(){
		getMediaPlayer().start();
		this.pause = false;
	}
	
	/**
	 * Marks a user pause, which the focus handler respects by not restarting playback.
	 */
	public void pause(){
		getMediaPlayer().pause();
		this.pause = true;
	}
	
	public boolean isprepare() {
		return isprepare;
	}

	public boolean ispause(){
		return pause;
	}
	
	class Listener implements OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Utility.logI("onPrepared = ");
		}
	}

	private Listener mListener = new Listener();

	/**
	 * Clears all three flags, stops the player and gives up audio focus. If stop throws
	 * IllegalStateException, the exception is logged and the focus is not abandoned.
	 */
	public void stop() {
		try {
			isprepare = false;
			pause = false;
			isPhonePause = false;
			getMediaPlayer().stop();
			if (mAudioManager != null) {
				mAudioManager.abandonAudioFocus(audioFoucusChange);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the current player so the next getMedia() builds a new one. stop() is called only if
	 * it was playing.
	 */
	public void reSetMedia() {
		isprepare = false;
		pause = false;
		if(getMediaPlayer() != null){
			if (media.isPlaying()) {
				getMediaPlayer().stop();
			}
			media.release();
			media = null;
		}
	}

	/**
	 * From here down, each method only delegates under another name to a method above.
	 */
	public static TongYaoPlayer getInstance() {
		return instance();
	}

	public void play(Context context, String path, OnprePareListener l) {
		playerMp3(context, path, l);
	}

	/**
	 * Frees the player; getMediaPlayer() is null afterwards, which callers read as "no local song".
	 */
	public void release() {
		reSetMedia();
	}

	public void reset() {
		reSetMedia();
	}

	public void resume() {
		start();
	}

	public boolean isPaused() {
		return ispause();
	}

	public boolean isPrepared() {
		return isprepare();
	}

	public int getMaxProgress() {
		return getMax();
	}

	public int getProgress() {
		return getCurrentPostion();
	}

	public int getPlayingBid() {
		return getBid();
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		setOncomplementListener(listener);
	}
}
