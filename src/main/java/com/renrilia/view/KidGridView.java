package com.renrilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that reports a touch on its blank area (no item under the finger) to a listener.
 */
public class KidGridView extends GridView {

	private OnTouchBlankPositionListener blankListener;

	public KidGridView(Context context) {
		super(context);
	}

	public KidGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		blankListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blankListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			return blankListener.onTouchBlankPosition();
		}
		return super.onTouchEvent(event);
	}
}
