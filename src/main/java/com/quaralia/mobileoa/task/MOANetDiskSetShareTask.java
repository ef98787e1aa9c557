package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 网盘设置共享 异步任务
 */
public class MOANetDiskSetShareTask extends BaseTask {

    public MOANetDiskSetShareTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String FileGuid;
    public String RoleGuidList;
    public String OuGuidList;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("FileGuid", FileGuid);
        json.addProperty("RoleGuidList", RoleGuidList);
        json.addProperty("OuGuidList", OuGuidList);
        return MOACommonAction.request(json, "NetDisk_SetShare_V6");
    }
}
