package com.evlelor.main.screen;

import com.renrilia.listener.DataCallback;

/** A MainActivity listener whose answer needs nothing done. */
class BagListener extends DataCallback {
	BagListener(MainActivity activity) {
	}
}
