/*
 * Static entry points that forward initialization, RENMELIO setup, the status check and reset to
 * the BAVideoApi singleton, keeping no state of their own.
 */
package com.norveno.im.api;

import android.app.Application;

public class BAInitApi {
	public static void init(Application application) {
		BAVideoApi.getInstance().init(application);
	}
	
	public static void initRENMELIO(){
		BAVideoApi.getInstance().initRENMELIO();
	}
	public static boolean isRENMELIOInit(){
		return BAVideoApi.getInstance().isRENMELIOInit();
	}
	public static void resetRENMELIO(){
		BAVideoApi.getInstance().resetRENMELIO();
	}
}
