/*
 * Pairs a Bitmap held by SoftReference, whose get() returns null once cleared, with an int size.
 */
package com.renrilia.bean;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class SafeBitmap 
{
	public SoftReference<Bitmap> bitmap ;
	public int                   size;
	public SafeBitmap() 
	{
		size   = 0;
	}	
}
