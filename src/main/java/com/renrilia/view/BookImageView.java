/*
 * Shows a bitmap clipped to a rounded rectangle. Once setResource has run, onDraw paints a
 * ShapeDrawable whose paint uses a clamped BitmapShader instead of the ImageView's own drawable.
 */
package com.renrilia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BookImageView extends ImageView {

	private ShapeDrawable shapeDrawable;
	/**
	 * Eight radii as x/y pairs for the top-left, top-right, bottom-right and bottom-left corners,
	 * so the right-hand corners are rounder.
	 */
	private float[] cornerRadii = { 5, 5, 30, 30, 30, 30, 5, 5 };
	public BookImageView(Context context) {
		super(context);
	}
	public BookImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BookImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The shader is not scaled, so the bitmap appears at its own pixel size from the view's
		// origin, and clamping repeats its edge pixels beyond that.
		if (shapeDrawable != null) {
			shapeDrawable.setBounds(0, 0, getWidth(), getHeight());
			shapeDrawable.draw(canvas);
		} else {
			super.onDraw(canvas);
		}

	}
	public void setResource(Bitmap resource) {
		RoundRectShape rectShape = new RoundRectShape(cornerRadii, null, null);
		shapeDrawable = new ShapeDrawable(rectShape);
		BitmapShader bitmapShader = new BitmapShader(resource, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shapeDrawable.getPaint().setShader(bitmapShader);
		invalidate();
	}

}
