package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取我的通讯录分组人员 异步任务
 */
public class MOAMyAddressBookListTask extends BaseTask {

    public MOAMyAddressBookListTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String type;
    public String BaseOuGuid;
    public String OwnerUserGuid;
    public String GroupGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("Type", type);
        json.addProperty("BaseOuGuid", BaseOuGuid);
        json.addProperty("OwnerUserGuid", OwnerUserGuid);
        json.addProperty("GroupGuid", GroupGuid);
        return MOACommonAction.request(json, "Address_GetMyGroupUserList_V6");
    }
}
