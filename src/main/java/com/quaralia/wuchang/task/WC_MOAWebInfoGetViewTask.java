/*
 * Fetches one page of web info items in a category for the stored user GUID; as a BaseTask it is
 * built with a task id and callback.
 */
package com.quaralia.wuchang.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class WC_MOAWebInfoGetViewTask extends BaseTask {
	public String keyWord;
	public String currentPageIndex;
	public String categoryGuid;
	
	public WC_MOAWebInfoGetViewTask(int taskId, BaseTaskCallBack callback) {
		super(taskId, callback);
	}
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		parameterJson.addProperty("KeyWord", keyWord);
		// A null or empty page index means page "1".
		parameterJson.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
		// Page size goes out as the number 5, not a string as in the mail-list task.
		parameterJson.addProperty("PageSize", 5);
		parameterJson.addProperty("CategoryGuid", categoryGuid);
		return MOACommonAction.request(parameterJson, "WebInfo_GetView_V6", MOABaseInfo.getGXHUrl());
	}
}
