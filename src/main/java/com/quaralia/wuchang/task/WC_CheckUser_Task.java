/*
 * Checks a login ID with the server through CheckUser_V6 at the GXH URL; the caller sets loginID
 * before the task runs, and execute returns the request's result.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

//判读用户是否存在
public class WC_CheckUser_Task extends BaseTask {
	public String loginID;

	public WC_CheckUser_Task(int nTaskID,
			BaseTask.BaseTaskCallBack callback) {
		super(nTaskID, callback);
	}

	@Override
	public Object execute() {
		JsonObject requestJson = new JsonObject();

		requestJson.addProperty("loginID", loginID);

		return MOACommonAction.request(requestJson, "CheckUser_V6",    MOABaseInfo.getGXHUrl());
	}
}
