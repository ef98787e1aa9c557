package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 网盘新建文件夹 异步任务
 */
public class MOANetDiskCreateFolderTask extends BaseTask {

    public MOANetDiskCreateFolderTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String FolderName;
    public String ParentFolderGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("FolderName", FolderName);
        json.addProperty("ParentFolderGuid", ParentFolderGuid);
        return MOACommonAction.request(json, "NetDisk_CreateFolder_V6");
    }
}
