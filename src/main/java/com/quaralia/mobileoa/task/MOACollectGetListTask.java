package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取收藏列表 异步任务
 */
public class MOACollectGetListTask extends BaseTask {

    public MOACollectGetListTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        return MOACommonAction.request(json, "Collect_GetList_V6");
    }
}
