/*
 * Keeps the activity an action works with and offers a static helper that writes a tag-prefixed
 * message to stored logs on a new background thread.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.log.LogUtil;

/**
 * MOA相关的Action的基类
 */
public class MOABaseAction
{
	public BaseActivity activity;

	/**
	 * 构造器
	 * 
	 * @param activity
	 *            用于服务提供组件
	 */
	public MOABaseAction(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each call starts its own thread, so the caller never waits on the storage write; the lock
	 * covers only creating and starting that thread.
	 */
	public static synchronized void writeLogThread(final String tag, final String Msg) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String message = tag + Msg;
				LogUtil.Log2Storage(message);
			}
		});
		thread.start();
	}
}
