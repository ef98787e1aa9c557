package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 取消收藏 异步任务
 */
public class MOACollectDeleteTask extends BaseTask {

    public MOACollectDeleteTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String relationGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("RelationGuid", relationGuid);
        return MOACommonAction.request(json, "Collect_Delete_V6");
    }
}
