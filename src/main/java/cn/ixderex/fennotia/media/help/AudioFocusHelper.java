package cn.ixderex.fennotia.media.help;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons music audio focus and hands focus changes to its listener.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	private AudioManager audioManager;
	private AudioFocusListener listener;

	public AudioFocusHelper(Context context, AudioFocusListener listener) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
	}

	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (listener == null) {
			return;
		}
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			listener.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			listener.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			listener.onLostAudioFocus(true);
			break;
		default:
			break;
		}
	}
}
