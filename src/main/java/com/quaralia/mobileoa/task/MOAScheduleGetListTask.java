package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取某天的日程 异步任务
 */
public class MOAScheduleGetListTask extends BaseTask {

    public MOAScheduleGetListTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    /** yyyy-MM-dd */
    public String date;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("Date", date);
        return MOACommonAction.request(json, "Schedule_GetList_V6");
    }
}
