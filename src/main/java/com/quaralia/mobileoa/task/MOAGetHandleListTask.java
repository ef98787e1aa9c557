package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取已办列表 异步任务
 */
public class MOAGetHandleListTask extends BaseTask {

    public MOAGetHandleListTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String CurrentPageIndex;
    public String PageSize;
    public String HandleType;
    public String KeyWord;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("CurrentPageIndex", CurrentPageIndex);
        json.addProperty("PageSize", PageSize);
        json.addProperty("HandleType", HandleType);
        json.addProperty("KeyWord", KeyWord);
        return MOACommonAction.request(json, "Handle_GetHandledList_V6");
    }
}
