/*
 * Lets the user set the music stream volume with a vertical slider in a dialog. The constructor
 * reads the current and maximum stream volume into the slider. The listener writes the slider
 * position straight back to the stream, both while the slider moves and when the touch ends.
 */
package com.renrilia.view;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.widget.RelativeLayout;

import com.renrilia.gl.R;

public class ChildrenSoundDialog extends Dialog {
	int maxVolume, currentVolume;

	private VerticalSeekBar sb;
	private int width = 0;
	private Context context;
	private AudioManager am;
	public ChildrenSoundDialog(Context context, int theme, int width) {
		super(context, theme);
		setContentView(R.layout.childrensounddialog);
		this.width = width;
		this.context = context;
		initDialog();
		
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sb.setProgress(currentVolume);
		sb.setMax(maxVolume);
		// The listener is attached last, so setting the starting position above does not write the
		// volume back.
		sb.setOnSeekBarChangeListener(seekBarChangeListener);
	}
	


	private void initDialog() {
		sb = (VerticalSeekBar) findViewById(R.id.children_sound_seekbar);
		// The slider is a tenth of width wide and six tenths of width tall: width 500 gives a 50
		// by 300 bar, centred both ways.
		RelativeLayout.LayoutParams sbLp = new RelativeLayout.LayoutParams(width / 10, (int) (width * 0.6));
		sbLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		sbLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		sb.setLayoutParams(sbLp);
	}

	private VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar sb) {
			int progress = sb.getProgress();
			// Flag 0 changes the volume without showing system volume UI or playing a sound.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar sb) {

		}

		@Override
		public void onProgressChanged(VerticalSeekBar sb, int progress,
				boolean fromUser) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	};
	
	public void setProgress(int progress){
		sb.setProgress(progress);
	}


	public void setVolume(int volume) {
		setProgress(volume);
	}
}
