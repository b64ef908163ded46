/*
 * Shows a battery icon picked from the system's ACTION_BATTERY_CHANGED broadcasts. initView builds
 * a receiver and registers it at once. The attach and detach callbacks then register and
 * unregister it, with mRegistered preventing a second registration or an unregister of a receiver
 * that is not registered. Each broadcast is turned into a percentage in onReceive and passed to
 * updateBattery, which sets the drawable only while the view is visible.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BatteryView extends ImageView
{
    /**
     * Last status and percentage taken from a broadcast; -1 until one arrives, or when its extras
     * are missing.
     */
    private int status=-1;
    private int level=-1;
    private BroadcastReceiver receiver;
    private Context mContext;
    private boolean mRegistered = false;
    
    public BatteryView(Context context)
    {
        super(context);
        initView(context);
    }
    
    public BatteryView(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
        initView(context);
    }
    
    public BatteryView(Context context, AttributeSet attrs, int defStyle) 
    {
    	super(context, attrs, defStyle);
        initView(context);
    } 
    
    /**
     * A charging or full status takes priority over the level; otherwise the level falls into
     * buckets, so 70 gives battery_80 and a level of -1 gives battery_10. While the view is not
     * visible nothing changes, so the icon waits for the next broadcast.
     */
    private void updateBattery(int status, int level)
    {
        if (getVisibility() == View.VISIBLE)
        {
	    	if (BatteryManager.BATTERY_STATUS_CHARGING == status)
	        {
	        	this.setImageDrawable(Utils.DRAWABLEFROMASSETS("battery_charging.png", Utils.DIRECTORY.COMMON, mContext, 2.0f * Utils.sDensity / 3));
	        }
	        else if (BatteryManager.BATTERY_STATUS_FULL == status)
	        {
	        	this.setImageDrawable(Utils.DRAWABLEFROMASSETS("battery_full.png", Utils.DIRECTORY.COMMON, mContext, 2.0f * Utils.sDensity / 3));
	        }
	        else 
	        {
	            if (level >= 90)
	            {
	            	this.setImageDrawable(Utils.DRAWABLEFROMASSETS("battery_100.png", Utils.DIRECTORY.COMMON, mContext, 2.0f * Utils.sDensity / 3));
	            }
	            else if (level >= 65)
	            {
	            	this.setImageDrawable(Utils.DRAWABLEFROMASSETS("battery_80.png", Utils.DIRECTORY.COMMON, mContext,  2.0f * Utils.sDensity / 3));
	            }
	            else if (level >= 35)
	            {
	            	this.setImageDrawable(Utils.DRAWABLEFROMASSETS("battery_50.png", Utils.DIRECTORY.COMMON, mContext,  2.0f * Utils.sDensity / 3));
	            }
	            else if (level >= 15) 
	            {
	            	this.setImageDrawable(Utils.DRAWABLEFROMASSETS("battery_20.png", Utils.DIRECTORY.COMMON, mContext,  2.0f * Utils.sDensity / 3));
				} 
	            else 
	            {
	            	this.setImageDrawable(Utils.DRAWABLEFROMASSETS("battery_10.png", Utils.DIRECTORY.COMMON, mContext,  2.0f * Utils.sDensity / 3));
	            }
			}
    	}
    }
    
    @Override
    protected void onDetachedFromWindow() 
    {
    	super.onDetachedFromWindow();
    	if (mRegistered)
    	{
    		mContext.unregisterReceiver(receiver);
    		mRegistered = false;
    	}
    }
    
    @Override
    protected void onAttachedToWindow()
    {
    	super.onAttachedToWindow();
    	if (!mRegistered)
    	{
    		mContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    		mRegistered = true;
    	}
    }
    
private void initView(Context context)
{
	mContext = context;
    receiver = new BroadcastReceiver() 
    {
		public void onReceive(Context context, Intent intent) 
		{  
			status = intent.getIntExtra("status", -1);
			int level_tmp = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			level = -1;
			// The raw level is scaled to 0-100 only when both extras are present and scale is
			// positive, which also rules out dividing by zero; for a level of 45 and a scale of 50
			// this gives 90.
			if(level_tmp >= 0 && scale > 0 ){
				level = (level_tmp * 100) / scale; 
			}
			updateBattery(status, level); 
		}
	};
	// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the current
	// state right away; mRegistered is set so that onAttachedToWindow does not register the
	// receiver again.
	context.registerReceiver(receiver,  
			new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	mRegistered = true;
	}
}
