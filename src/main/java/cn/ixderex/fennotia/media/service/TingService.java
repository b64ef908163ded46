/*
 * Plays a playlist of audio items as an Android service, streaming each track through a
 * DownloadTask into a local cache file and handing that file to MediaPlayer as it grows. Commands
 * arrive as intent actions in onStartCommand, while bound clients register callback and listener
 * fields to hear about playback and download events. Download callbacks drive the player:
 * onCanPlayCache reloads it from the partial file, and onDownloadFinished prepares it from the
 * complete file. onPrepared then moves to Playing and applies the current audio focus. playState,
 * isCached, cacheFile, playbackOffset and downloadTask are shared by every path, and onCreate must
 * run first because the release paths use the Wi-Fi lock it creates.
 */
package cn.ixderex.fennotia.media.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.SparseArray;

import cn.ixderex.fennotia.util.Logger;
import cn.ixderex.fennotia.util.NetworkUtils;
import cn.ixderex.fennotia.data.model.AudioInfo;
import cn.ixderex.fennotia.media.download.DownloadListener;
import cn.ixderex.fennotia.media.download.DownloadTask;
import cn.ixderex.fennotia.media.help.AudioFocusHelper;
import cn.ixderex.fennotia.media.help.AudioFocusListener;
import cn.ixderex.fennotia.media.help.NetBroadcastReceiver;
import cn.ixderex.fennotia.media.help.NetChangeListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;

/**
 * Implements the player, download, focus and network callback interfaces so that this one instance
 * is passed as the listener to MediaPlayer, DownloadTask and AudioFocusHelper, and is registered
 * with NetBroadcastReceiver.
 */
public class TingService extends Service implements
		OnCompletionListener, OnErrorListener, OnPreparedListener,
		DownloadListener, AudioFocusListener,
		NetChangeListener {

	public enum AudioFocus {
		NoFocusNoDuck,    // we don't have audio focus, and can't duck
		NoFocusCanDuck,   // we don't have focus, but can play at a low volume
		                  // ("ducking")
		Focused           // we have full audio focus
	}

	/**
	 * Sent to playbackListener. BOF_STATE is sent when PREV runs past the first key and EOF_STATE
	 * when NEXT runs past the last. ERR_PLAY comes from onError. ERR_DOWNLOAD comes from a "no
	 * memory." download error or from a completion after a failed download.
	 */
	public enum ChangeState {
		BOF_STATE,EOF_STATE,ERR_PLAY,ERR_DOWNLOAD

	}

	public enum TingState {
		Retrieving, // initial state, nothing prepared yet
		Stopped, // media player is stopped and not prepared to play
		Preparing,//buffering
		Playing, // playback active (media player ready!). (but the media player
				// may actually be
				// paused in this state if we don't have audio focus. But we stay
				// in this state
				// so that we know we have to resume playback once we get focus
				// back)
		Paused, // playback paused (media player ready!)
	}

	final String tag = getClass().getSimpleName();
	MediaPlayer mediaPlayer = null;
	TingState playState = TingState.Retrieving;
	/**
	 * Keyed by playlist position, with values cast to AudioInfo on lookup; only loadPlaylist
	 * assigns it.
	 */
	SparseArray playlist;
	AudioFocusHelper audioFocusHelper = null;
	AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
	WifiLock wifiLock;
	boolean keepWifiLock = false;
	final int partialWakeLockFlag = PowerManager.PARTIAL_WAKE_LOCK;
	/**
	 * playIndex is the playlist key of the current track. seekPosition holds the last requested
	 * seek in milliseconds and is consumed once when updateMediaPlayer builds a new player.
	 */
	int playIndex = 0, seekPosition;
	final int maxRetries = 3;
	/**
	 * Reset to 0 by playSong and onNetChange, and raised by each automatic download retry.
	 */
	int retryCount;
	// byte offset in the remote file where the download starts
	long playbackOffset;
	// true once the whole file is available locally
	boolean isCached = false;
	/**
	 * Set by onDownloadError and cleared by playSong. onCompletion reads it to report an error
	 * instead of completing, and onNetChange reads it to restart the download.
	 */
	boolean downloadFailed = false;
	DownloadTask downloadTask;
	AudioInfo currentAudio;
	File cacheFile;
	PlaybackCallback playbackCallback;
	PlaybackListener playbackListener;
	TrackStopListener trackStopListener;
	DownloadListener downloadListener;

	// maps a playback position (ms) to a byte offset in the cache file
	private long estimateOffsetFromPosition(int currentPosition) {
		long totalSize = cacheFile.length();
		int total = mediaPlayer.getDuration();
		// Scales the position by the share of playing time elapsed, with the product taken in
		// long. For example, a 4,000,000-byte cache file, a 200,000 ms duration and a 50,000 ms
		// seek give 1,000,000. The player must be prepared and report a non-zero duration.
		long offset = (totalSize * currentPosition) / total;
		return offset;
	}

	@Override
	public void onGainedAudioFocus() {
		Logger.info(tag, "onGainedAudioFocus->" + playState);
		audioFocus = AudioFocus.Focused;
		// Only the Playing state is resumed, so a track the user paused stays paused when focus
		// comes back.
		if (playState == TingState.Playing)
			applyAudioFocusToPlayer();
	}

	@Override
	public void onDownloadProgress(int percent) {
		if (null != downloadListener) {
			downloadListener.onDownloadProgress(percent);
		}
	}

	void loadPlaylist(Intent intent) {
		// The intent must carry a bundle under "key_bundle". The new list replaces the old one
		// without touching playIndex or currentAudio.
		Bundle data = intent.getBundleExtra("key_bundle");
		playlist = (SparseArray) data.getSparseParcelableArray("key_list");
	}

	void startDownload(AudioInfo audio, long offset) {
		try {
			// An earlier task is cancelled and stopped before the new one is created, so a seek or
			// a track change restarts the transfer at the given byte offset.
			if (null != downloadTask) {
				downloadTask.onCancelled();
				downloadTask.stopDownload();

			}
			downloadTask = new DownloadTask(this, audio, offset, this);
			downloadTask.execute();

		} catch (MalformedURLException e) {
			// A bad URL releases the player and marks it Stopped without telling any listener.
			releaseMediaPlayer(true);
			playState = TingState.Stopped;
			Logger.info(tag, "MalformedURLException->dfsdfsf");
			e.printStackTrace();

		}

	}

	@Override
	public void onDownloadError(AudioInfo audio, String errormessage) {
		Logger.info(tag, downloadTask.getStatus() + " ErrDownload->" + errormessage);
		downloadFailed = true;
		// A "no memory." message is final: it is reported as ERR_DOWNLOAD and is never retried.
		if (errormessage != null
				&& errormessage.contains("no memory.")) {

			Logger.info(tag, "errorDownload->no memory");
			if (null != playbackListener) {
				playbackListener.onStateChanged(ChangeState.ERR_DOWNLOAD, "");
			}
		} else {

			// Retries resume from playbackOffset. Since retryCount starts at 0 and the check is
			// <=, retries run at counts 0 through 3, which gives four restarts per track before
			// the errors stop being retried.
			if (retryCount <= maxRetries && NetworkUtils.isNetworkAvailable(this)) {
				retryCount++;
				this.startDownload(currentAudio, playbackOffset);
			}

		}

	}

	public void setDownloadListener(DownloadListener listener) {
		downloadListener = listener;
	}

	public void setPlaybackListener(PlaybackListener listener) {
		playbackListener = listener;
	}

	public void setPlaybackCallback(PlaybackCallback callback) {
		playbackCallback = callback;
	}
	public void setTrackStopListener(TrackStopListener listener) {
		trackStopListener = listener;
	}

	@Override
	public void onDownloadFinished(File file) {
		isCached = true;
		cacheFile = file;
		Logger.verbose(tag, mediaPlayer + " finishDownload->" + file.getAbsolutePath());
		// Prepares from the complete file: a fresh player is built if none exists, otherwise the
		// existing one is reloaded at its current position.
		prepareFromFile(file);
		
		if (null != downloadListener) {
			downloadListener.onDownloadFinished(file);
		}
		// Listeners get the finished event first and then a final progress of 100.
		if (null != downloadListener) {
			downloadListener.onDownloadProgress(100);
		}
	}

	@Override
	public void onDownloadStatus(boolean status) {

	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		audioFocus = canDuck ? AudioFocus.NoFocusCanDuck
				: AudioFocus.NoFocusNoDuck;
		Logger.info(tag, "onLostAudioFocus->" + audioFocus);
		// Only a player that is actually sounding is adjusted, so a paused player is left alone.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			applyAudioFocusToPlayer();
	}

	void playSong(boolean release, AudioInfo audio, long offset) {
		// The state becomes Preparing before the old player is released. Actual playback starts
		// later, from the download callbacks and then onPrepared.
		playState = TingState.Preparing;
		downloadFailed = false;
		retryCount = 0;
		releaseMediaPlayer(release);
		Logger.info(tag, playState + " playSong-> " + audio.getTitle());
		if (playbackCallback != null)
			playbackCallback.onPrepare();
		startDownload(audio, offset);
		// The Wi-Fi lock is held for the download only when keepWifiLock is set; otherwise any
		// lock already held is dropped.
		if (keepWifiLock) {
			wifiLock.acquire();

		} else {
			if (wifiLock.isHeld())
				wifiLock.release();
		}
	}

	@Override
	public void onCanPlayCache(boolean isBuffer, File file) {
		// Stores isBuffer as isCached, which later decides whether a seek runs on the player
		// directly or restarts the download.
		isCached = isBuffer;
		cacheFile = file;
		Logger.info(tag, mediaPlayer + " canPlayCache->" + playState);
		updateMediaPlayer(file);
		if (null != downloadListener) {
			downloadListener.onCanPlayCache(isBuffer, file);
		}

	}

	// creates a new media player wired to this service's callbacks
	void createMediaPlayer() {
		// Each call replaces the mediaPlayer field, so callers first check for null or release the
		// old player.
		mediaPlayer = new MediaPlayer();
		// Make sure the media player will acquire a wake-lock while
		// playing. If we don't do that, the CPU might go to sleep while the
		// song is playing, causing playback to stop.
		mediaPlayer.setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);
		// we want the media player to notify us when it's ready preparing, and
		// when it's done playing:
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);

	}

	void handlePlayAction(Intent intent) {
		// Ignored when no playlist has been loaded through the ADDLIST action.
		if (null != playlist && playlist.size() > 0) {
			Bundle data = intent.getBundleExtra("key_bundle");
			requestAudioFocus();
			// Without a bundle, the current track restarts from its beginning.
			if (null != data) {
				playIndex = data.getInt("key_postion");
				AudioInfo audio = (AudioInfo) playlist.get(playIndex);
				currentAudio = audio;
			}
			playbackOffset = 0;
			Logger.debug(tag, "ActionPlay-> audio != mAudio state"+playState);
			playSong(true, currentAudio, 0);

		}
	}

	void prepareFromFile(File file) {
		try {
			// First-time path: builds the player, sets the music stream, requests focus and
			// prepares synchronously from the file.
			if (mediaPlayer == null) {
				createMediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				requestAudioFocus();
				FileInputStream inputStream = new FileInputStream(file);
				FileDescriptor fileDescriptor = inputStream.getFD();
				mediaPlayer.setDataSource(fileDescriptor);
				// The stream can be closed once setDataSource returns, because the player keeps
				// its own reference to the descriptor.
				inputStream.close();
				mediaPlayer.prepare();
			} else {
				// The position is read before reset(), because reset returns the player to idle
				// and loses it; seekTo then restores it after the reload.
				int playPosition = mediaPlayer.getCurrentPosition();
				if (playbackCallback != null)
					playbackCallback.onBuffer();
				mediaPlayer.reset();
				FileInputStream inputStream = new FileInputStream(file);
				FileDescriptor fileDescriptor = inputStream.getFD();

				mediaPlayer.setDataSource(fileDescriptor);
				inputStream.close();
				mediaPlayer.prepare();
				mediaPlayer.seekTo(playPosition);

			}

		
		} catch (Exception e) {
			// Any failure is only printed, and playState is left unchanged.
			e.printStackTrace();
		}
	}

	void resumePlayback() {
		if (playState == TingState.Paused) {
			Logger.debug(tag, "ActionPlay playState-?> Paused");
			playState = TingState.Playing;
			// A fully cached track resumes on the existing player. Otherwise the partial file,
			// which has grown since the pause, is reloaded at the current position.
			if (isCached )
				applyAudioFocusToPlayer();
			else {
				updateMediaPlayer(cacheFile);

			}

		}

	}

	void handleSeekAction(Intent intent) {
		Bundle data= intent.getBundleExtra("key_bundle");
		// The seek position is in milliseconds and is read from the key "ke_seek_postion" in the
		// bundle.
		seekPosition = data.getInt("ke_seek_postion");
		if (playState == TingState.Playing || playState == TingState.Paused) {
			// With the whole file local, the seek happens in place and the callback repeats the
			// current play or pause state.
			if (isCached) {

				mediaPlayer.seekTo(seekPosition);
				if (playState == TingState.Playing && playbackCallback!=null)
					playbackCallback.onPlay();
				if (playState == TingState.Paused && playbackCallback!=null)
					playbackCallback.onPause();
			} else {
				// not fully cached: restart the download from the matching byte offset
				playbackOffset = estimateOffsetFromPosition(seekPosition);

				Logger.debug(tag, "ActionSeekTo-> " + playState + "   postion"
						+ playbackOffset);
				// playSong releases the player, so the next onCanPlayCache reaches the null-player
				// branch of updateMediaPlayer, which applies seekPosition once and then clears it.
				playSong(true, currentAudio, playbackOffset);
				Logger.info(tag, "seekTO-??????" + playbackOffset);

			}

		}
	}

	void updateMediaPlayer(File file) {
		try {
			Logger.info(tag, seekPosition + " updateBuferMediaPlayer->"
					+ mediaPlayer);

			// Existing-player path: keeps the current position across a reset and reload of the
			// longer partial file.
			if (mediaPlayer != null) {
				int playPosition = mediaPlayer.getCurrentPosition();
				if (playbackCallback != null)
					playbackCallback.onBuffer();
				FileInputStream inputStream;
				mediaPlayer.reset();
				inputStream = new FileInputStream(file);
				FileDescriptor fileDescriptor = inputStream.getFD();
				mediaPlayer.setDataSource(fileDescriptor);
				inputStream.close();
				mediaPlayer.prepare();
				mediaPlayer.seekTo(playPosition);
				
			} else {
				createMediaPlayer();
				requestAudioFocus();
				FileInputStream inputStream;

				inputStream = new FileInputStream(file);
				FileDescriptor fileDescriptor = inputStream.getFD();
				mediaPlayer.reset();
				// seekPosition is used only here and is cleared after one use, so later reloads
				// keep the player's own position.
				if (seekPosition > 0)

				{
					mediaPlayer.setDataSource(fileDescriptor);
					mediaPlayer.prepare();

					mediaPlayer.seekTo(seekPosition);
					seekPosition = 0;
				} else {
					mediaPlayer.setDataSource(fileDescriptor);
					mediaPlayer.prepare();
				}
				inputStream.close();

			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void stopPlayback(boolean force) {
		// force skips the state check, so STOP works from any state.
		if (playState == TingState.Playing || playState == TingState.Paused
				|| force) {
			playState = TingState.Stopped;
			releaseMediaPlayer(true);
			releaseAudioFocus();
			if (downloadTask != null) {
				downloadTask.onCancelled();
				downloadTask.stopDownload();
			}
			if(null!=playbackCallback){
				playbackCallback.onStop();
			}
			// Ends the service after leaving the foreground, so a later command starts it again
			// through onCreate.
			stopForeground(true);
			stopSelf();
		}
	}

	void playPrevious() {

		// The index moves before the lookup. At the first track the key becomes -1, and
		// SparseArray.get returns null for a missing key, so the else branch runs.
		playIndex = playIndex - 1;
		AudioInfo audio = (AudioInfo) playlist.get(playIndex);
		if (playIndex >= 0 && audio != null) {
			seekPosition = 0;
			playbackOffset = 0;
			currentAudio = audio;

			playSong(true, currentAudio, 0);
		}

		else{
			// Clamped back to 0 so that a later NEXT starts from the first key.
			playIndex = 0;
			
			if(null!=playbackListener){
				
				playbackListener.onStateChanged(ChangeState.BOF_STATE, "");
			}
			playState = TingState.Stopped;
			releaseMediaPlayer(true);
			releaseAudioFocus();
			if (downloadTask != null) {
				downloadTask.onCancelled();
				downloadTask.stopDownload();
			}
		}
	

	}

	void handleResumeAction(Intent intent) {
		// Stopped also goes to resumePlayback, which acts only on Paused, so a stopped service
		// does nothing here. Playing, Preparing and Retrieving go to pausePlayback.
		if (playState == TingState.Paused || playState == TingState.Stopped) {
			resumePlayback();
		} else {
			pausePlayback();
		}

	}

	void releaseMediaPlayer(boolean isRelease) {
		// With isRelease false the player is kept but the Wi-Fi lock is still dropped;
		// pausePlayback relies on this.
		if (isRelease) {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		if (wifiLock.isHeld())
			wifiLock.release();

	}

	void playNext() {
		playIndex = playIndex + 1;
		AudioInfo audio = (AudioInfo) playlist.get(playIndex);
		// With a next key of 5 in a five-entry list, the bound check fails and the end of the
		// playlist is reported.
		if (playIndex < playlist.size() && audio != null) {
			seekPosition = 0;
			playbackOffset = 0;
			currentAudio = audio;

			playSong(true, currentAudio, 0);
		} else {
			// mark the end of the playlist
			playIndex = playlist.size();
			if (null != playbackListener) {
				playbackListener.onStateChanged(ChangeState.EOF_STATE, "");
			}
			playState = TingState.Stopped;
			releaseMediaPlayer(true);
			releaseAudioFocus();
			// The download is cancelled only while its AsyncTask is still running.
			if (downloadTask != null
					&& downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
				downloadTask.onCancelled();
				downloadTask.stopDownload();
			}
		}

	}

	void pausePlayback() {
		Logger.verbose(tag, "processActionPause->" + playState );
		// Retrieving is a no-op, and so are Preparing, Paused and Stopped, which match no branch.
		if (playState == TingState.Retrieving) {
		} else if (playState == TingState.Playing) {

			// In the Playing state this toggles. If focus loss left the player silent, it is
			// started again instead of being paused.
			if (mediaPlayer.isPlaying()) {
				playState = TingState.Paused;
				mediaPlayer.pause();
				releaseMediaPlayer(false);
				if (playbackCallback != null)
					playbackCallback.onPause();
			} else {
				mediaPlayer.start();
				if (playbackCallback != null)
					playbackCallback.onPlay();
			}
		}
	
	}

	void stop() {
		stopPlayback(true);
	}

	void releaseAudioFocus() {
		// Focus is abandoned only when it is held, and the state changes only when the helper
		// reports success.
		if (audioFocus == AudioFocus.Focused && audioFocusHelper != null
				&& audioFocusHelper.abandonFocus())
			audioFocus = AudioFocus.NoFocusNoDuck;
	}

	void requestAudioFocus() {
		// Requests focus only when it is not already held; when the helper is absent, focus keeps
		// whatever value onCreate set.
		if (audioFocus != AudioFocus.Focused && audioFocusHelper != null
				&& audioFocusHelper.requestFocus()) {
			audioFocus = AudioFocus.Focused;
		}
	}

	public TingState getPlayState() {
		return playState;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public AudioInfo getCurrentAudio() {
		return currentAudio;
	}

	void applyAudioFocusToPlayer() {
		Logger.debug(tag,
				mediaPlayer.isPlaying() + " Player getDuration->"
						+ audioFocus);
		// Without focus and without ducking, the player pauses but playState stays Playing, so
		// onGainedAudioFocus can restart it.
		if (audioFocus == AudioFocus.NoFocusNoDuck) {

			if (mediaPlayer.isPlaying()) {

				mediaPlayer.pause();
			}
		} else {
			if (audioFocus == AudioFocus.NoFocusCanDuck) {
				// Ducking lowers both channels to 10% of full volume instead of pausing.
				mediaPlayer.setVolume(0.1f, 0.1f);
			} else {
				mediaPlayer.setVolume(1.0f, 1.0f); // we can be loud
			}

			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			if (null != playbackCallback) {
				playbackCallback.onPlay();
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg) {
		Logger.verbose(tag, "IBinder");
		// Each bind returns a new binder wrapping this service.
		return new PlayerBinder(this);
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		if (mediaPlayer != null) {
			Logger.verbose(tag, mediaPlayer.getCurrentPosition() + "onCompletion-<>"
					+ mediaPlayer.getDuration());
		}
		// A completion after a failed download is reported as ERR_DOWNLOAD rather than as the end
		// of the track.
		if (downloadFailed) {
			if (null != playbackListener) {

				playbackListener.onStateChanged(ChangeState.ERR_DOWNLOAD, "");
			}

		} else {
			Logger.info(tag, "mTask.getStatus()->" + downloadTask.getStatus());

			if (isCached) {
				if (null != playbackCallback) {
					playbackCallback.onComplete();
				}

			} else {
				// still streaming: treat as finished only when the end was reached
				if (mediaPlayer != null
						&& (mediaPlayer.getDuration() - mediaPlayer
								.getCurrentPosition()) <= 800) {
					if (null != playbackCallback) {
						playbackCallback.onComplete();
					}
				} else {
					// the buffer ran out; reload the partial file at most every 3 seconds
					long curtime = System.currentTimeMillis();

					// Reloads are limited to one every 3000 ms. lastCompletionTime starts at 0, so
					// the first stall always reloads.
					if (curtime - lastCompletionTime > 3000) {
						lastCompletionTime = curtime;
						updateMediaPlayer(cacheFile);
					}
					// While the download is still running, the task is told that playback has
					// stalled. If it has ended without a complete file, the track is stopped and
					// trackStopListener is notified.
					if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
						downloadTask.setPlaying(false);

					} else {

						playState = TingState.Stopped;
						releaseMediaPlayer(true);
						releaseAudioFocus();
						if (null != trackStopListener) {
							trackStopListener.onTrackStopped(currentAudio);
						}
					}

				}

			}
		}

	}

	/**
	 * Wall-clock time in milliseconds of the last reload that onCompletion triggered.
	 */
	private long lastCompletionTime;

	// 网络恢复后重新下载失败的音频
	@Override
	public void onNetChange(int netState) {
		// A restart after the network returns gets a fresh retry budget and resumes from
		// playbackOffset.
		if (downloadFailed && currentAudio != null && NetworkUtils.isNetworkAvailable(this)) {
			retryCount = 0;
			startDownload(currentAudio, playbackOffset);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.verbose(tag, "onCreate");
		// Registered in a static listener collection and removed in onDestroy, so network changes
		// reach this instance only while it exists.
		NetBroadcastReceiver.listeners.add(this);
		playState = TingState.Retrieving;
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		// The lock is created here for the service's whole life; playSong and releaseMediaPlayer
		// use it without a null check.
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
				"mylock");
		// create the Audio Focus Helper, if the Audio Focus feature is
		// available
		if (Build.VERSION.SDK_INT >= 8)
			audioFocusHelper = new AudioFocusHelper(getApplicationContext(),
					this);
		else
			audioFocus = AudioFocus.Focused;
	}

	@Override
	public void onDestroy() {
		// Service is being killed, so make sure we release our resources

		Logger.info(tag, "onDestroy->");
		NetBroadcastReceiver.listeners.remove(this);
		playState = TingState.Stopped;
		releaseMediaPlayer(true);
		releaseAudioFocus();
		stopForeground(true);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		Logger.verbose(tag, action);
		// Actions are matched as exact strings, and an unmatched action is ignored.
		if (action.equals("cn.ixderex.fennotia.adnroid.action.ADDLIST")) {
			loadPlaylist(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.PLAY")) {

			handlePlayAction(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.NEXT")) {

			playNext();
		} else if (action.equals("cn.ixderex.fennotia.android.action.PREV")) {

			playPrevious();
		} else if (action.equals("cn.ixderex.fennotia.android.action.PAUSE")) {
			pausePlayback();
		} else if (action.equals("cn.ixderex.fennotia.android.action.STOP")) {
			stop();
		} else if (action.equals("cn.ixderex.fennotia.android.action.RESUME")) {

			handleResumeAction(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.SEEKTO")) {
			handleSeekAction(intent);

		}
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playState = TingState.Stopped;
		releaseMediaPlayer(true);
		if (null != playbackListener) {

			playbackListener.onStateChanged(ChangeState.ERR_PLAY, "");
		}
		if (null != trackStopListener) {
			trackStopListener.onTrackStopped(currentAudio);
		}
		releaseAudioFocus();
		// Returning false tells MediaPlayer the error was not handled, which leads it to invoke
		// the completion listener.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		if (mediaPlayer != null) {
			Logger.verbose(tag, mediaPlayer.getCurrentPosition() + "onPrepared->"
					+ playState);
		}
		// A player that is re-prepared while Paused stays paused; every other state becomes
		// Playing and has focus applied.
		if (playState != TingState.Paused) {
			playState = TingState.Playing;
			
			applyAudioFocusToPlayer();

		}

	}

}
