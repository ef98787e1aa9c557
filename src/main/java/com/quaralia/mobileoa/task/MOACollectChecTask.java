package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 检查是否已收藏 异步任务
 */
public class MOACollectChecTask extends BaseTask {

    public MOACollectChecTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String relationGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("RelationGuid", relationGuid);
        return MOACommonAction.request(json, "Collect_Check_V6");
    }
}
