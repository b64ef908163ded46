package com.renrilia.view;

/**
 * Told by KidGridView when a touch lands on no item.
 */
public interface OnTouchBlankPositionListener {
	boolean onTouchBlankPosition();
}
