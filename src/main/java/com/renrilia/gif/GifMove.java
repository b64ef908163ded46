/*
 * An ImageView that plays an animated image resource through android.graphics.Movie. setGifSource
 * sizes the view to the image's bounds and decodes the movie. onDraw then picks the frame from the
 * time since the first draw and calls invalidate, so drawing repeats for as long as a movie is
 * set.
 */
package com.renrilia.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.renrilia.util.AppUtils;

public class GifMove extends ImageView {
	
	private Movie movie;
	private long startTime;
	
	public GifMove(Context context)
	{
		super(context);		
		initView();
	}
	
	public GifMove(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
	}

	public GifMove(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
	}

	
	
	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		// The first draw fixes the zero point of the animation clock.
		if(startTime == 0)
			startTime = now;
		if(movie != null)
		{
			int duration = movie.duration();
			// A zero duration becomes 500 ms, so the modulo below never divides by zero; for
			// example, 1234 ms elapsed with a 500 ms duration gives frame time 234.
			if(0 == duration)
				duration = 500;
			if(duration != 0)
			{
				int relTime  = (int) ((now - startTime)%duration);
				AppUtils.log("gif ondraw relTime = "+relTime);
				movie.setTime(relTime);
				movie.draw(canvas, 0.0f, 0.0f);
				invalidate();
			}
		}
		
		super.onDraw(canvas);
	}

	public void setGifSource(int id)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), id, opt);
		AppUtils.log("move widht = "+opt.outWidth+" height = "+opt.outHeight);
		// This needs layout params to be set already, for example from inflation, or lp is null
		// here.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = opt.outWidth;
		lp.height = opt.outHeight;
		setLayoutParams(lp);
		InputStream is = getResources().openRawResource(id);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	
}
