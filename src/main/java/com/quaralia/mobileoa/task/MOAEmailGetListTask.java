/*
 * Requests one page of mails, ten per page, for the stored user. The service method and URL are
 * chosen from boxType, and the filters are then added to the JSON body.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取邮件列表 异步任务
 */
public class MOAEmailGetListTask extends BaseTask {

    public MOAEmailGetListTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String boxType; //接收箱 BoxType=0, 草稿箱 BoxType=-1, 回收箱 BoxType=-2, 已发邮件 BoxType=-3, 待办邮件 BoxType=1
    public int IsNWTZGG;
    public String keyWord;
    public String currentPageIndex;

    @Override
    public Object execute() {
        String serviceMethod = "Mail_GetList_V6";
        String gxhUrl = MOABaseInfo.getGXHUrl();

        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // The special boxType value "Mail_GetUnreadList_V6" switches to the unread list. Its URL
        // gets the method name appended, and no boxType property is sent.
        if ("Mail_GetUnreadList_V6".equals(boxType)) {
            serviceMethod = "Mail_GetUnreadList_V6";
            gxhUrl = MOABaseInfo.getGXHUrl() + "/" + serviceMethod;
        } else {
            json.addProperty("boxType", boxType);
            // boxType "1" moves to Mail_TaskGetList_V6, with its URL taken from
            // getMobileOARequestUrl.
            if ("1".equals(boxType)) {
                //待办邮件
                json.addProperty("NeedTaskMonitor", "1"); //待办+在办
                serviceMethod = "Mail_TaskGetList_V6";
                gxhUrl = MOACommonAction.getMobileOARequestUrl("Mail_TaskGetList_V6");
            }
        }

        // IsNWTZGG is sent only for the plain Mail_GetList_V6 call, for example boxType "0" or
        // "-3". It is not sent for the unread or task lists.
        if (serviceMethod.equals("Mail_GetList_V6")) {
            json.addProperty("IsNWTZGG", IsNWTZGG);
        }
        json.addProperty("KeyWord", keyWord);
        // An empty or null page index falls back to page "1".
        json.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
        json.addProperty("PageSize", 10);

        return MOACommonAction.request(json, serviceMethod, gxhUrl);
    }

}
