package com.quaralia.frame.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.utils.CommonUtils;

/**
 * 提交意见反馈，返回 Boolean：平台返回JSON对象时为成功
 * 接口与意见列表（getFeedbackList）同目录：addFeedback，请求 {"para":{appguid,userguid,username,content}}
 */
public class FrmFeedbackRequestor extends BaseRequestor {

    public String content;

    @Override
    public Object execute() {
        JsonObject para = new JsonObject();
        para.addProperty("appguid", MOABaseInfo.getAppGuid());
        para.addProperty("userguid", MOABaseInfo.getUserGuid());
        para.addProperty("username", MOABaseInfo.getUserDisplayName());
        para.addProperty("content", content);
        JsonObject body = new JsonObject();
        body.add("para", para);
        String url = MOABaseInfo.getFeedBackURL().replace("getFeedbackList", "addFeedback");
        return CommonUtils.request_(body.toString(), url) != null;
    }
}
