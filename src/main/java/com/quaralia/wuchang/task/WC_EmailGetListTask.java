/*
 * Builds a paged mail-list query for the stored user GUID and passes it to MOACommonAction.request
 * with the GXH URL. Callers set box type, keyword, page and group fields before execute runs.
 */
package com.quaralia.wuchang.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class WC_EmailGetListTask extends BaseRequestor {
	
	public String boxType;
	
	public String keyWord;
	
	public String currentPageIndex;
	
	public String GroupId;
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		parameterJson.addProperty("boxType", boxType);
		parameterJson.addProperty("KeyWord", keyWord);
		// A null or empty page index falls back to "1", so a first load can leave it unset; page
		// size is fixed at "10".
		parameterJson.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
		parameterJson.addProperty("PageSize", "10");
		parameterJson.addProperty("GroupId", GroupId);
		return MOACommonAction.request(parameterJson, "Mail_GetGxhList_V6", MOABaseInfo.getGXHUrl());
	}
}
