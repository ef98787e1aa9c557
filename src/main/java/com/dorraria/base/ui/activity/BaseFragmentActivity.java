/*
 * FragmentActivity base with the same bookkeeping as BaseActivity: each instance is registered
 * under its class name in a static map and in the shared ActivityMgr, and unregistered on destroy
 * only while it is the latest one. On start with the app in the foreground it sends event 21 with
 * 2, sets mbIsAppForwardRunning and calls onAppBackgroundStateChange; on stop with the app in the
 * background it sends event 21 with 1 and this class, clears the flag and calls the hook.
 */
package com.dorraria.base.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import tb.base.datahandle.EventHandle;
import tb.base.utils.ActivityUtils;

public class BaseFragmentActivity extends FragmentActivity{
	protected boolean mbIsAppForwardRunning = false;
	private static final HashMap<String, BaseFragmentActivity> sLatestByName = new HashMap<String, BaseFragmentActivity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Keyed by class name, so a second instance of the same class replaces the first.
    	// Only destroying the most recent instance removes the single entry.
    	sLatestByName.put(this.getClass().getName(), this);
    	ActivityMgr.getInstance().Put(this.getClass().getName(), this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An instance replaced in the map by a newer one of the same class fails this identity
		// check, so its destruction leaves the newer registration intact.
		if (sLatestByName.get(this.getClass().getName()) == this) {
			sLatestByName.remove(this.getClass().getName());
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
	 * No-op hook for subclasses; the argument is true after a foreground start and false after a
	 * background stop.
	 */
	public void onAppBackgroundStateChange(boolean bIsGoInForground){
		
	}
	  public void onNetWorkChanged(boolean isNetAvailable) {
	}
}
