/*
 * Sends the caller-set login ID to the GetCheckNum_V6 operation through MOACommonAction.request
 * with the GXH URL and returns its result unchanged.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

// MOA登录验证码
public class WC_GetCheckNum_V6_Task extends BaseRequestor {
	
	public String loginid;
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("loginID", loginid);
		
		return MOACommonAction.request(parameterJson, "GetCheckNum_V6", MOABaseInfo.getGXHUrl());
	}
	
}
