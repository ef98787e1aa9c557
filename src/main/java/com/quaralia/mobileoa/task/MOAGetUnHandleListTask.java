package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取待办列表 异步任务
 */
public class MOAGetUnHandleListTask extends BaseTask {

    public MOAGetUnHandleListTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String CurrentPageIndex;
    public String PageSize;
    public String HandleType;
    public String KeyWord;
    public String MessageType;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("CurrentPageIndex", CurrentPageIndex);
        json.addProperty("PageSize", PageSize);
        json.addProperty("HandleType", HandleType);
        json.addProperty("KeyWord", KeyWord);
        json.addProperty("MessageType", MessageType);
        return MOACommonAction.request(json, "Handle_GetWaitHandleList_V6");
    }
}
