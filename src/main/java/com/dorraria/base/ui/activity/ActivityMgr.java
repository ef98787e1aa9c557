/*
 * Keeps one process-wide map from string keys to activities, reached through a holder-class
 * singleton. Entries are put, looked up and removed by key; FinishAllActivity finishes every
 * stored activity and then empties the map, while FinishActivity removes one entry before
 * finishing it.
 */
package com.dorraria.base.ui.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivityMgr {
	
	private Map<String, Object> mActivityMap = new HashMap<String, Object>();
	
	/**
	 * The holder class is initialised only on the first getInstance call, which makes creation of
	 * the single instance lazy and thread-safe.
	 */
	private static class SingletonHolder {  
		public static final ActivityMgr mActivtiyManger = new ActivityMgr();  
	} 
	
	public static ActivityMgr getInstance() {  
    	return SingletonHolder.mActivtiyManger;  
	} 
	
	public Map<String, Object> GetActivityMap(){
		return mActivityMap;
	}
	
	public void Put(String key, Activity value){
		this.mActivityMap.put(key, value);
	}
	
	public Object GetActivity(Object key){
		return this.mActivityMap.get(key);
	}
	
	public boolean IsHasActivity(Object key){
		return (this.GetActivity(key) != null);
	}
	
	public Object Remove(Object key){
		return this.mActivityMap.remove(key);
	}
	
	public void FinishAllActivity(){
		for (Object activity : this.mActivityMap.values()) {
			Activity a = ((Activity)activity);
			if(a != null){
				a.finish();
			}
		}
		// Clearing after the loop, rather than removing entries inside it, avoids changing the map
		// while its values are being iterated.
		this.mActivityMap.clear();
	}
	
	public void FinishActivity(Object keyName){
		Activity a = ((Activity)this.Remove(keyName));
		if(a != null){
			a.finish();
		}
	}
	
	public int GetActivityMapSize(){
		return this.mActivityMap.size();
	}

}
