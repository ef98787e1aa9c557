package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 信息添加反馈 异步任务
 */
public class MOAWebInfoAddFeedBackTask extends BaseTask {

    public MOAWebInfoAddFeedBackTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String infoGuid;
    public String feedBackContent;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("InfoGuid", infoGuid);
        json.addProperty("FeedBackContent", feedBackContent);
        return MOACommonAction.request(json, "WebInfo_AddFeedBack_V6");
    }
}
