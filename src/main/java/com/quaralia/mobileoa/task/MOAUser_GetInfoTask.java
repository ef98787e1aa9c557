package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取用户信息及各模块新消息数 异步任务
 */
public class MOAUser_GetInfoTask extends BaseTask {

    public MOAUser_GetInfoTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String dpid;
    public String dyid;
    public String jbid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("dpid", dpid);
        json.addProperty("dyid", dyid);
        json.addProperty("jbid", jbid);
        return MOACommonAction.request(json, "User_GetInfo_V6");
    }
}
