package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 网盘新建文件 异步任务
 */
public class MOANetDiskCreateFileTask extends BaseTask {

    public MOANetDiskCreateFileTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String FileName;
    public long FileLength;
    public String parentfolderguid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("FileName", FileName);
        json.addProperty("FileLength", FileLength);
        json.addProperty("ParentFolderGuid", parentfolderguid);
        return MOACommonAction.request(json, "NetDisk_CreateFile_V6");
    }
}
