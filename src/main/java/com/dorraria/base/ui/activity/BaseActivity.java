/*
 * Base activity that registers each instance under its class name, in a static map and in the
 * shared ActivityMgr, and unregisters it on destroy only if it is still the instance held. On
 * start, if ActivityUtils reports the app in the foreground, it sends event 21 with 2, sets
 * mbIsAppForwardRunning and calls the onAppBackgroundStateChange hook; on stop, if the app is in
 * the background, it sends event 21 with 1 and this class, clears the flag and calls the hook.
 */
package com.dorraria.base.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

import tb.base.datahandle.EventHandle;
import tb.base.utils.ActivityUtils;

public class BaseActivity extends Activity{
	protected boolean mbIsAppForwardRunning = false;
	private static final HashMap<String, BaseActivity> sRegistered = new HashMap<String, BaseActivity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Keyed by class name, so a second instance of the same class replaces the first.
    	// Only destroying the instance currently held removes the single entry.
    	sRegistered.put(this.getClass().getName(), this);
    	ActivityMgr.getInstance().Put(this.getClass().getName(), this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An older instance destroyed after a newer one of the same class was created fails this
		// check, so it cannot remove the newer one's entries.
		if (sRegistered.get(this.getClass().getName()) == this) {
			sRegistered.remove(this.getClass().getName());
			ActivityMgr.getInstance().Remove(this.getClass().getName());
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(ActivityUtils.isAppBackground(getApplication()) == false){
			//Send Event
            EventHandle.getInstance().SendEvent(21, 2);
            mbIsAppForwardRunning = true;
            onAppBackgroundStateChange(mbIsAppForwardRunning);
        }
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(ActivityUtils.isAppBackground(getApplication())){
			//Send Event
            EventHandle.getInstance().SendEvent(21, 1, this.getClass());
            mbIsAppForwardRunning = false;
            onAppBackgroundStateChange(mbIsAppForwardRunning);
        }
	}
	/**
	 * Empty by default; subclasses override it and receive true after a foreground start and false
	 * after a background stop.
	 */
	public void onAppBackgroundStateChange(boolean bIsGoInForground){
		
	}
	 public void onNetWorkChanged(boolean isNetAvailable) {
	}
}
