package cn.ixderex.fennotia.media.help;

public interface AudioFocusListener {
	void onGainedAudioFocus();

	void onLostAudioFocus(boolean canDuck);
}
