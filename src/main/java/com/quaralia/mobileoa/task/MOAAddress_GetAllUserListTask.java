/*
 * Background task that requests one page of the user directory for the current user, with an empty
 * parent unit and keyword. The caller sets PageSize and CurrentPageIndex before the task runs.
 * execute builds the JSON body from them and hands it to MOACommonAction.request.
 */
package com.quaralia.mobileoa.task;

import android.util.Log;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 电话簿， 异步任务
 */
public class MOAAddress_GetAllUserListTask extends BaseTask {
    public MOAAddress_GetAllUserListTask(int mRequestCode,
                                         BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public int PageSize;
    /**
     * Sent as a JSON string, while PageSize is sent as a number. If this is left null, the
     * property goes out as JSON null.
     */
    public String CurrentPageIndex;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("ParentOUGuid", "");
        json.addProperty("KeyWord", "");
        json.addProperty("CurrentPageIndex", CurrentPageIndex);
        json.addProperty("PageSize", PageSize);
        // Logs the full request body before sending it.
        Log.i("GetAllUserListTask", json.toString());
        return MOACommonAction.request(json, "Address_GetAllUserList_V6", MOABaseInfo.getGXHUrl());
    }

}
