package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.model.MOAEmailSignModel;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮件相关的解析及工具方法
 */
public class MOAEmailAction {

    /**
     * 邮件列表：UserArea.MailList[{MailInfo:{...}}]
     */
    public static List<MOAEmaiListlModel> getEmailListInfo(Object obj) {
        return getList(obj, "MailList", MOAEmaiListlModel.class, "MailInfo");
    }

    /**
     * 签收情况：UserArea.SignList[{SignInfo:{...}}]
     */
    public static List<MOAEmailSignModel> getEmailSignList(Object obj) {
        return getList(obj, "SignList", MOAEmailSignModel.class, "SignInfo");
    }

    /**
     * 反馈列表：UserArea.FeedBackList[{FeedBackInfo:{...}}]
     */
    public static List<MOAEmailFeedBackModel> getEmailFeedBackList(Object obj) {
        return getList(obj, "FeedBackList", MOAEmailFeedBackModel.class, "FeedBackInfo");
    }

    /**
     * 邮件详情：UserArea.MailInfo{...}，附件在其下的AttachList[{AttachInfo:{...}}]。
     * Without attachments attachList stays null, which the detail screen reads as "no attachment".
     */
    public static MOAEmailDetailModel getEmailDetailInfo(Object obj) {
        try {
            JsonObject userArea = ((JsonObject) obj).getAsJsonObject("UserArea");
            JsonObject mailInfo = userArea.getAsJsonObject("MailInfo");
            MOAEmailDetailModel model = new Gson().fromJson(mailInfo, MOAEmailDetailModel.class);
            model.attachList = null;
            JsonElement attach = mailInfo.get("AttachList");
            if (attach != null && attach.isJsonArray() && attach.getAsJsonArray().size() > 0) {
                model.attachList = JsonUtil.DocumentJson(attach.getAsJsonArray(),
                        MOAEmailAttachModel.class, "AttachInfo");
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static <T> List<T> getList(Object obj, String listKey, Class<T> cls, String itemKey) {
        List<T> list = new ArrayList<T>();
        try {
            JsonObject userArea = ((JsonObject) obj).getAsJsonObject("UserArea");
            JsonElement array = userArea.get(listKey);
            if (array != null && array.isJsonArray()) {
                list = JsonUtil.DocumentJson(array.getAsJsonArray(), cls, itemKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 打开人员选择页面，选中的人员通过callBack返回（tag原样带回）
     *
     * @param chooseObject 已选人员，可为null
     */
    public static void goChoosePersonActivity(Context context, String tag, HashMap<String, Object> chooseObject,
                                              MOAChoosePersonActivity.CheckCallBack callBack) {
        MOAChoosePersonActivity.checkCallBack = callBack;
        Intent intent = new Intent(context, MOAChoosePersonActivity.class);
        intent.putExtra(MOAChoosePersonActivity.CheckTag, tag);
        if (chooseObject != null) {
            intent.putExtra(MOAChoosePersonActivity.CheckObjct, chooseObject);
        }
        context.startActivity(intent);
    }

    /**
     * 按输入框中仍显示的人员生成选择集合（键为人员guid）：chooseObject中已有的人员沿用其信息，
     * 其余按输入框中的姓名、guid和部门生成；chooseObject可为已清空的集合
     */
    public static HashMap<String, Object> refreshChooseObject(EpointEditTextView editTextView,
                                                              HashMap<String, Object> chooseObject) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        List<String> names = editTextView.getNameList();
        List<String> guids = editTextView.getGuidList();
        List<String> dps = editTextView.getDpList();
        for (int i = 0; i < guids.size(); i++) {
            String guid = guids.get(i);
            if (chooseObject != null && chooseObject.containsKey(guid)) {
                result.put(guid, chooseObject.get(guid));
                continue;
            }
            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("UserGuid", guid);
            user.put("DisplayName", names.get(i));
            user.put("OUGuid", i < dps.size() ? dps.get(i) : "");
            result.put(guid, user);
        }
        return result;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Context context, EpointEditTextView editTextView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
        }
    }
}
