package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 新增或修改日程 异步任务
 */
public class MOAScheduleAddOrUpdateTask extends BaseTask {

    public MOAScheduleAddOrUpdateTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public MOAScheduleModel scheduleModel;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        // An empty ScheduleGuid adds a new schedule; a set one updates it.
        json.addProperty("ScheduleGuid", scheduleModel.ScheduleGuid);
        json.addProperty("Subject", scheduleModel.Subject);
        json.addProperty("Location", scheduleModel.Location);
        json.addProperty("FromDateTime", scheduleModel.FromDateTime);
        json.addProperty("ToDateTime", scheduleModel.ToDateTime);
        json.addProperty("ActivityDescription", scheduleModel.ActivityDescription);
        json.addProperty("IFNotice", scheduleModel.IFNotice);
        json.addProperty("SendTime", scheduleModel.SendTime);
        json.addProperty("TXMobile", scheduleModel.TXMobile);
        json.addProperty("Importance", scheduleModel.Importance);
        return MOACommonAction.request(json, "Schedule_AddOrUpdate_V6");
    }
}
