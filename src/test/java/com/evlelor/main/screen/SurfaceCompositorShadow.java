package com.evlelor.main.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's display for a SurfaceView (Robolectric's own holder has no surface): the surface is
 * created when the view is attached, sized like the screen, and what the app posts is kept in a
 * bitmap.
 */
@Implements(SurfaceView.class)
public class SurfaceCompositorShadow extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
		holder.create(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
	}

	/** The last frame the app posted, or null. */
	public static synchronized Bitmap lastFrame() {
		return shown == null ? null : shown.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** Frames posted since the surface was created. */
	public static volatile int frames;
	private static Bitmap shown;

	static class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<Callback>();
		private Bitmap back;

		void create(int width, int height) {
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			synchronized (SurfaceCompositorShadow.class) {
				shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				frames = 0;
			}
			for (Callback c : new ArrayList<Callback>(callbacks)) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, 1, width, height);
			}
		}

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Canvas lockCanvas() { return back == null ? null : new Canvas(back); }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (SurfaceCompositorShadow.class) {
				if (back == null) {
					return;
				}
				new Canvas(shown).drawBitmap(back, 0, 0, null);
				frames++;
			}
		}
		@Override public Rect getSurfaceFrame() { return back == null ? null : new Rect(0, 0, back.getWidth(), back.getHeight()); }
		@Override public Surface getSurface() { return null; }
	}
}
