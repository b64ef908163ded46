package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.widget.TextClock;

/**
 * The time of day (HH:mm) in the player's title bar.
 */
public class DigitalClock extends TextClock {
	public DigitalClock(Context context) {
		super(context);
		setFormat12Hour("HH:mm");
		setFormat24Hour("HH:mm");
	}
}
