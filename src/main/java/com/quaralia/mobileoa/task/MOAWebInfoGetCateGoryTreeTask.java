package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAWebInfoAction;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取资讯分类树 异步任务
 */
public class MOAWebInfoGetCateGoryTreeTask extends BaseTask {

    public MOAWebInfoGetCateGoryTreeTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String ParentGuid;
    /** true: 只读本地缓存 */
    public boolean isGetLocalData;

    /**
     * The local read returns the cached children of ParentGuid. The network read returns the
     * level as an ArrayList and caches the whole tree, or the server's JsonObject (or null) when
     * the call fails.
     */
    @Override
    public Object execute() {
        if (isGetLocalData) {
            return MOAWebInfoAction.getWebInfoFromSql(ParentGuid);
        }
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("ParentGuid", ParentGuid);
        JsonObject result = MOACommonAction.request(json, "WebInfo_GetCategoryTree_V6");
        if (!MOACommonAction.checkReturn(result, false, null)) {
            return result;
        }
        List<MOAWebInfoCateGoryModel> all = new ArrayList<MOAWebInfoCateGoryModel>();
        JsonObject userArea = result.getAsJsonObject("UserArea");
        if (userArea != null && userArea.get("CategoryList") != null && userArea.get("CategoryList").isJsonArray()) {
            all = JsonUtil.DocumentJson(userArea.getAsJsonArray("CategoryList"),
                    MOAWebInfoCateGoryModel.class, "CategoryInfo");
        }
        MOAWebInfoAction.saveWebInfoToSql(all);
        return MOAWebInfoAction.getWebInfoFromSql(ParentGuid);
    }
}
