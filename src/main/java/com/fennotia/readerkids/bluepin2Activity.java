/*
 * Runs the BMA5 screen in landscape with the screen kept on, and adds the seconds each visit lasts
 * (from onResume to onPause) to AppActivity.bluePinDuratio. finish and onPause block the calling
 * thread for 100 ms before the superclass call and 200 ms after it. Interruptions are ignored.
 * Orientation is set again on resume and on configuration changes. onDestroy notifies AppActivity
 * with message code 10043 after the superclass teardown.
 */
package com.fennotia.readerkids;

import Bluepin.lib.BMA5;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class bluepin2Activity extends BMA5{
	/**
	 * The start time is set in onResume and read in onPause.
	 */
	private long showDuratioStart = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.i("info", "bluepin2Activity _ onCreate()");
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
	public void finish(){
        try{
			Thread.sleep(100); 
		}catch(InterruptedException e){
		}		
		super.finish();
        try{
			Thread.sleep(200); 
		}catch(InterruptedException e){
		}
	}	
	
	@Override
	protected void onPause(){
		// The cast and integer division drop partial seconds: a 2500 ms visit adds 2, and visits
		// under 1000 ms add nothing.
		AppActivity.bluePinDuratio += ((int)(System.currentTimeMillis() - showDuratioStart))/1000;
		Log.i("info4", "bluepin2Activity bluePinDuratio  : "+AppActivity.bluePinDuratio);
		
        try{
			Thread.sleep(100); 
		}catch(InterruptedException e){
		}		
		super.onPause();
        try{
			Thread.sleep(200); 
		}catch(InterruptedException e){
		}		
	}
	
	@Override
	protected void onResume(){
		showDuratioStart = System.currentTimeMillis();
		
	    Log.i("info4", "bluepin2 showDuratioStart : "+showDuratioStart);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape is requested again after each configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
    protected void onStop() {
		Log.i("info", "bluepin2Activity _ onStop()");
		super.onStop();
	}		
		
	@Override
    protected void onStart() {
    	Log.i("info", "bluepin2Activity _ onStart()");
    	super.onStart();
	}

	@Override
    protected void onRestart() {
    	Log.i("info", "bluepin2Activity _ onRestart()");
    	super.onRestart();
	}

	@Override
    protected void onDestroy() {
    	Log.i("info", "bluepin2Activity _ onDestroy()");
    	super.onDestroy();
    	AppActivity.instance.onNotifyMessage(10043, 0, 0, null);
	}		
}
