/*
 * Requests organisation-unit changes through Org_MakeSame_OU_V6, sending only LastTime; unlike the
 * other requests in this package it passes no explicit URL.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

//更新组织机构
public class Org_MakeSame_OUTask extends BaseTask {

	/**
	 * Set by the caller before the task runs; a null value is sent as JSON null.
	 */
	public String LastTime;

	public Org_MakeSame_OUTask(int nTaskID,
			BaseTask.BaseTaskCallBack callback) {
		super(nTaskID, callback);
	}

	@Override
	public Object execute() {
		JsonObject requestJson = new JsonObject();
		requestJson.addProperty("LastTime", LastTime);
		return MOACommonAction.request(requestJson, "Org_MakeSame_OU_V6");
	}
}
