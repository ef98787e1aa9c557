/*
 * Requests user-record changes through Org_MakeSame_User_V6 at the GXH URL. It sends the caller's
 * LastTime together with the user GUID read from config key MOA_KEY_UserGuid.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

//更新人员信息
public class Org_MakeSame_UserTask extends BaseTask {
	/**
	 * Must be set before the task runs; a null value is sent as JSON null.
	 */
	public String LastTime;

	public Org_MakeSame_UserTask(int nTaskID,
			BaseTask.BaseTaskCallBack callback) {
		super(nTaskID, callback);
	}

	@Override
	public Object execute() {
		JsonObject requestJson = new JsonObject();
		requestJson.addProperty("LastTime", LastTime);
		requestJson.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		return MOACommonAction.request(requestJson, "Org_MakeSame_User_V6",MOABaseInfo.getGXHUrl());
	}
}
