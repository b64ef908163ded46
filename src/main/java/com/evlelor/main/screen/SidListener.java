package com.evlelor.main.screen;

import com.renrilia.listener.DataCallback;

/** A MainActivity listener whose answer needs nothing done. */
class SidListener extends DataCallback {
	SidListener(MainActivity activity) {
	}
}
