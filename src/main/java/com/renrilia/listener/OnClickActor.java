/*
 * A single callback that passes one int index to the implementer.
 */
package com.renrilia.listener;

public interface OnClickActor {
	void onChange(int index);
}
