/*
 * Calls deleteHuaWeiPushToken on the platform web service with the given token, logs the token
 * with the result, and returns the result string.
 */
package com.quaralia.wuchang.task;

import android.util.Log;

import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 删除服务端保存的华为推送token
 */
public class Task_deleteHuaWeiPushToken extends BaseRequestor{
	/**
	 * Must be set before the task runs.
	 */
	public String token;
	
	@Override
	public Object execute() {
		String webservice = MOABaseInfo.getPlatformWebservice();
		WebServiceUtilDAL dal = new WebServiceUtilDAL(webservice, "deleteHuaWeiPushToken", "http://server.service.axis2");
		dal.addProperty("token", token);
		String result = dal.start();
		Log.i("mylog", token+"---"+result);
		return result;
	}

}
