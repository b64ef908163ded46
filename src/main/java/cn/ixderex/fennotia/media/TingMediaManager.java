package cn.ixderex.fennotia.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import cn.ixderex.fennotia.data.model.AudioInfo;
import cn.ixderex.fennotia.media.download.DownloadListener;
import cn.ixderex.fennotia.media.service.PlaybackCallback;
import cn.ixderex.fennotia.media.service.PlaybackListener;
import cn.ixderex.fennotia.media.service.PlayerBinder;
import cn.ixderex.fennotia.media.service.TingService;
import cn.ixderex.fennotia.media.service.TingService.ChangeState;
import cn.ixderex.fennotia.media.service.TingService.TingState;
import cn.ixderex.fennotia.media.service.TrackStopListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Client side of TingService. Commands go to the service as explicit start intents with the
 * actions and "key_bundle" extras that TingService.onStartCommand reads; the bound service
 * reports back through its callbacks, which are handed on to the player listeners together with
 * a once-a-second progress tick.
 */
public class TingMediaManager implements PlaybackCallback, PlaybackListener, TrackStopListener, DownloadListener {

	public static final String ACTION_ADDLIST = "cn.ixderex.fennotia.adnroid.action.ADDLIST";
	public static final String ACTION_PLAY = "cn.ixderex.fennotia.android.action.PLAY";
	public static final String ACTION_STOP = "cn.ixderex.fennotia.android.action.STOP";
	public static final String ACTION_RESUME = "cn.ixderex.fennotia.android.action.RESUME";
	public static final String ACTION_SEEKTO = "cn.ixderex.fennotia.android.action.SEEKTO";

	/**
	 * Listener of the streaming player; override what is needed.
	 */
	public static abstract class PlayerListener {
		public void onStateChanged(TingState state) {
		}

		public void onProgress(int position, int duration) {
		}

		public void onError(ChangeState state, String message) {
		}

		public void onBuffer(int percent) {
		}

		public void onCompletion() {
		}
	}

	private static TingMediaManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();
	private TingService service;
	private boolean bound = false;
	private boolean started = false;
	// TingService leaves its state at Playing when a song ends; until the next one is prepared it counts as Stopped
	private boolean completed = false;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder instanceof PlayerBinder) {
				service = ((PlayerBinder) binder).getService();
				service.setPlaybackCallback(TingMediaManager.this);
				service.setPlaybackListener(TingMediaManager.this);
				service.setTrackStopListener(TingMediaManager.this);
				service.setDownloadListener(TingMediaManager.this);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			MediaPlayer player = getMediaPlayer();
			if (player != null && getState() == TingState.Playing) {
				try {
					for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
						listener.onProgress(player.getCurrentPosition(), player.getDuration());
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				handler.postDelayed(this, 1000L);
			}
		}
	};

	private TingMediaManager(Context context) {
		this.context = context;
	}

	public static synchronized TingMediaManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new TingMediaManager(context.getApplicationContext());
		}
		return instance;
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.add(listener);
	}

	// 界面销毁时移除它的监听
	public void clearPlayerListeners() {
		listeners.clear();
	}

	// 绑定播放服务
	public void prepare() {
		if (!bound) {
			bound = context.bindService(new Intent(context, TingService.class), connection, Context.BIND_AUTO_CREATE);
		}
	}

	public void setPlaylist(SparseArray<AudioInfo> playlist) {
		Bundle data = new Bundle();
		data.putSparseParcelableArray("key_list", playlist);
		send(ACTION_ADDLIST, data);
	}

	public void play(int position) {
		Bundle data = new Bundle();
		data.putInt("key_postion", position);
		send(ACTION_PLAY, data);
	}

	public void togglePlay() {
		send(ACTION_RESUME, null);
	}

	public void seekTo(int position) {
		Bundle data = new Bundle();
		data.putInt("ke_seek_postion", position);
		send(ACTION_SEEKTO, data);
	}

	public void stop() {
		handler.removeCallbacks(progressTick);
		if (started) {
			send(ACTION_STOP, null);
		}
	}

	public TingState getState() {
		return service != null && !completed ? service.getPlayState() : TingState.Stopped;
	}

	public AudioInfo getCurrentAudio() {
		return service != null ? service.getCurrentAudio() : null;
	}

	public MediaPlayer getMediaPlayer() {
		return service != null ? service.getMediaPlayer() : null;
	}

	private void send(String action, Bundle data) {
		Intent intent = new Intent(context, TingService.class);
		intent.setAction(action);
		if (data != null) {
			intent.putExtra("key_bundle", data);
		}
		started = true;
		context.startService(intent);
	}

	private void notifyState(TingState state) {
		for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
			listener.onStateChanged(state);
		}
	}

	@Override
	public void onPrepare() {
		completed = false;
		notifyState(TingState.Preparing);
	}

	@Override
	public void onBuffer() {
		notifyState(TingState.Preparing);
	}

	@Override
	public void onPlay() {
		notifyState(TingState.Playing);
		handler.removeCallbacks(progressTick);
		handler.post(progressTick);
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(progressTick);
		notifyState(TingState.Paused);
	}

	@Override
	public void onStop() {
		handler.removeCallbacks(progressTick);
		notifyState(TingState.Stopped);
	}

	@Override
	public void onComplete() {
		completed = true;
		handler.removeCallbacks(progressTick);
		for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
			listener.onCompletion();
		}
	}

	@Override
	public void onStateChanged(ChangeState state, String message) {
		if (state == ChangeState.ERR_PLAY || state == ChangeState.ERR_DOWNLOAD) {
			handler.removeCallbacks(progressTick);
			for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
				listener.onError(state, message);
			}
		}
	}

	@Override
	public void onTrackStopped(AudioInfo audio) {
		handler.removeCallbacks(progressTick);
		notifyState(TingState.Stopped);
	}

	@Override
	public void onDownloadProgress(int percent) {
		for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
			listener.onBuffer(percent);
		}
	}

	@Override
	public void onDownloadError(AudioInfo audio, String errorMessage) {
	}

	@Override
	public void onDownloadFinished(File file) {
	}

	@Override
	public void onDownloadStatus(boolean running) {
	}

	@Override
	public void onCanPlayCache(boolean isBuffer, File file) {
	}
}
