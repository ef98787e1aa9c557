/*
 * Starts background tasks for a BaseActivity and reads mail-list JSON into models. Each task
 * reports back to the activity, which must implement BaseTask.BaseTaskCallBack.
 */
package com.quaralia.wuchang.action;

import android.util.Log;

import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.action.MOABaseAction;
import com.quaralia.wuchang.model.WC_QggModel;
import com.quaralia.wuchang.task.GetTokenID_Task;
import com.quaralia.wuchang.task.Mail_UploadYPFile_Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class WCAction extends MOABaseAction {

    public WCAction(BaseActivity activity) {
        super(activity);
    }
    /**
     * 获取tokenID
     */
    public void getTokenId() {
        // The activity cast throws ClassCastException if the activity does not implement
        // BaseTaskCallBack.
        GetTokenID_Task task = new GetTokenID_Task(0, (BaseTask.BaseTaskCallBack) activity);
        task.start();
    }

    public void Mail_UploadYPFile(String fileName, String filePath, String fileSize, String mailGuid){
        Mail_UploadYPFile_Task task = new Mail_UploadYPFile_Task(88, (BaseTask.BaseTaskCallBack) activity);
        // The fields are set before start() so the task has the upload details when it begins.
        task.fileName =fileName;
        task.filePath =filePath;
        task.fileSize =fileSize;
        task.mailGuid =mailGuid;
        task.start();
    }
    public static List<WC_QggModel> getListByJson(JsonObject jsonObject) {
        List<WC_QggModel> list = new ArrayList<>();
        // Any failure, such as a missing UserArea or MailList or an element of the wrong type, is
        // caught here. The method then returns the empty list made above, not null.
        try {
            JsonArray documentArray = jsonObject.get("UserArea").getAsJsonObject().getAsJsonArray("MailList");
            list = JsonUtil.DocumentJson(documentArray,WC_QggModel.class,"MailInfo");
            Log.i("bs", list.toString());
        } catch (Exception e) {
            LogUtil.Log2Storage( "MailList is Null");
        }
        return list;
    }
}
