package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取常用应用（可下载安装的应用）列表
 */
public class MOAGetCommonAppListRequestor extends BaseRequestor {

    /**
     * Returns the app list, or null when the request or the server's answer failed.
     */
    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        JsonObject result = MOACommonAction.request(json, "App_GetCommonAppList_V6");
        if (!MOACommonAction.checkReturn(result, false, null)) {
            return null;
        }
        List<MOACommonAppModel> list = new ArrayList<MOACommonAppModel>();
        JsonObject userArea = result.getAsJsonObject("UserArea");
        if (userArea != null && userArea.get("AppList") != null && userArea.get("AppList").isJsonArray()) {
            list = JsonUtil.DocumentJson(userArea.getAsJsonArray("AppList"), MOACommonAppModel.class, "AppInfo");
        }
        return list;
    }
}
