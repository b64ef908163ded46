package com.evlelor.main.screen;

/** Same as MridListener. */
class SecondUserInfoListener extends MridListener {
	SecondUserInfoListener(MainActivity activity) {
		super(activity);
	}
}
