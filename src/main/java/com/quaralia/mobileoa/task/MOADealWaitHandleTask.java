/*
 * Submits the handling of one pending item. execute copies the caller-set public fields, plus the
 * stored user guid, into a JSON body and sends it to Handle_DealWaitHandle_V6 through
 * MOACommonAction.request. jsonTarget turns dealPersons into the TargetActivityList array, and
 * each entry wraps one activity guid and one handler.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MOADealWaitHandleTask extends BaseTask {
    public String MessageItemGuid;
    public String Opinion;
    public String OperationGuid;
    /**
     * Starts as an empty list from the constructor. Each element becomes one TargetActivityList
     * entry, and a null list yields an empty array.
     */
    public List<MOADealTargetActivityModel> dealPersons;
    public String SendSms;
    public String SendSms_JJCD;
    public String PdfOrNodes;
    public String PiBanUserGuidLst;
    public String YueDuUserGuidLst;
    /**
     * Defaults to "android". The other string fields default to null and are sent as JSON null.
     */
    public String SignType = "android";
    public String PDFContent;

    public MOADealWaitHandleTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
        dealPersons = new ArrayList<>();
    }

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MessageItemGuid", MessageItemGuid);
        json.addProperty("Opinion", Opinion);
        json.addProperty("OperationGuid", OperationGuid);
        json.addProperty("SendSms", SendSms);
        json.addProperty("SendSms_JJCD", SendSms_JJCD);
        json.addProperty("PdfOrNodes", PdfOrNodes);
        json.add("TargetActivityList", jsonTarget());
        json.addProperty("PiBanUserGuidLst", PiBanUserGuidLst);
        json.addProperty("YueDuUserGuidLst", YueDuUserGuidLst);
        json.addProperty("SignType", SignType);
        json.addProperty("PDFContent", PDFContent);
        // This call passes no URL, unlike the mail tasks, which pass MOABaseInfo.getGXHUrl().
        return MOACommonAction.request(json, "Handle_DealWaitHandle_V6");
    }

    /**
     * For one target, this produces
     * [{"TargetActivityInfo":{"ActivityGuid":"a1","HandlePerson":"u1"}}]. The entries follow the
     * order of dealPersons.
     */
    private JsonArray jsonTarget() {
        JsonArray array = new JsonArray();
        if (dealPersons == null) {
            return array;
        } else {
            for (MOADealTargetActivityModel dealPerson : dealPersons) {
                JsonObject target = new JsonObject();
                JsonObject targetInfo = new JsonObject();
                targetInfo.addProperty("ActivityGuid", dealPerson.ActivityGuid);
                targetInfo.addProperty("HandlePerson", dealPerson.HandlePerson);
                target.add("TargetActivityInfo", targetInfo);
                array.add(target);
            }
        }

        return array;
    }
}
