/*
 * Sends LoginID and Password in an EditPassword_V6 request to the GXH URL and returns the result;
 * the lower-case field loginid goes out under the key "LoginID".
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

//修改密码
public class WC_EditPassword_Task extends BaseRequestor {
	public String loginid;
	public String Password;

	@Override
	public Object execute() {
		JsonObject requestJson = new JsonObject();
		requestJson.addProperty("LoginID", loginid);
		requestJson.addProperty("Password", Password);
		return MOACommonAction.request(requestJson, "EditPassword_V6",MOABaseInfo.getGXHUrl());
	}
}
