/*
 * Draws each GL frame through native code from the glb library, which is loaded once when the
 * class initialises. When the surface is created, it maps the display onto a virtual width of 1024
 * and passes that size and the scale factor to the native startup.
 */
package com.renrilia.glsurfaceview;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer 
{
	static 
    {
        System.loadLibrary("glb");
    }
	float scaleX = 0.1f;
	float scaleY = 0.1f;
	float scaleZ = 0.1f;
	private long frameInterval = 600;
	private Activity activity;
	public MyRenderer(Activity ac)
	{
		activity = ac;
	}
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		gameFrame();
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// For example, a 2048x1536 display gives p = 2, so native startup receives 1024, 768 and
		// 2.0.
		float p = w/1024.0f;
		float x = w/p;
		float y = h/p;
		gameStartup((int)x, (int)y, p);
	}
	
	public native void gameFrame();
    public native void gameStartup(int w, int h, float p);
}
