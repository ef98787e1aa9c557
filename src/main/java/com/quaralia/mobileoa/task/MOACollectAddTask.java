package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 添加收藏 异步任务
 */
public class MOACollectAddTask extends BaseTask {

    public MOACollectAddTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public MOAFavMoedl favModel;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("FavName", favModel.FavName);
        json.addProperty("FavType", favModel.FavType);
        json.addProperty("RelationGuid", favModel.RelationGuid);
        return MOACommonAction.request(json, "Collect_Add_V6");
    }
}
