/*
 * Sends the Mail_UploadYPFile_V6 request to the GXH URL to record a file for a mail, and returns
 * whatever MOACommonAction.request returns. The caller sets fileName, filePath, mailGuid and
 * fileSize before the task runs; the user GUID is added from config.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class Mail_UploadYPFile_Task extends BaseTask{
	public String filePath;
	public String fileName;
	public String mailGuid;
	public String fileSize;

	public Mail_UploadYPFile_Task(int nTaskID, BaseTask.BaseTaskCallBack callback)
	{
		super(nTaskID, callback);
	}

	@Override
	public Object execute() {

		JsonObject requestJson = new JsonObject();
		// The user GUID is read from config key MOA_KEY_UserGuid, not from a field.
		requestJson.addProperty("userGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		requestJson.addProperty("fileName", fileName);
		requestJson.addProperty("filePath", filePath);
		requestJson.addProperty("mailGuid", mailGuid);
		requestJson.addProperty("fileSize", fileSize);
		return MOACommonAction.request(requestJson, "Mail_UploadYPFile_V6",MOABaseInfo.getGXHUrl());
	}
}
