package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 网盘删除文件 异步任务
 */
public class MOANetDiskDeleteTask extends BaseTask {

    public MOANetDiskDeleteTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String FileGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("FileGuid", FileGuid);
        return MOACommonAction.request(json, "NetDisk_Delete_V6");
    }
}
