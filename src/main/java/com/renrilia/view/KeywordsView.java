package com.renrilia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * The cloud of recommended search keywords of the school store: each fed keyword is a tappable
 * word at a random spot. A tap on a word reaches the view's own OnClickListener with the word's
 * TextView.
 */
public class KeywordsView extends FrameLayout {

	private static final int[] COLORS = { 0xffe53935, 0xff1e88e5, 0xff43a047, 0xfffb8c00, 0xff8e24aa };
	private final Random random = new Random();
	private OnClickListener keywordListener;

	public KeywordsView(Context context) {
		super(context);
	}

	public KeywordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		keywordListener = l;
		super.setOnClickListener(l);
	}

	public void feedKeyword(String keyword) {
		TextView word = new TextView(getContext());
		word.setText(keyword);
		word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 + random.nextInt(10));
		word.setTextColor(COLORS[random.nextInt(COLORS.length)]);
		word.setBackgroundColor(Color.TRANSPARENT);
		word.setClickable(true);
		word.setOnClickListener(keywordListener);
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels / 2;
		int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 3;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = random.nextInt(Math.max(1, width * 3 / 4));
		lp.topMargin = random.nextInt(Math.max(1, height * 4 / 5));
		addView(word, lp);
	}
}
