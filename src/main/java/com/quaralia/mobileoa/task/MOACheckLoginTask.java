/*
 * Checks a user's login either directly or, when MOABaseInfo.needPlatform() is true, after a
 * platform webservice check. The platform path calls checkLoginInfo and reads the XML reply. It
 * stores the handwriting, MQTT and business interface settings through FrmDBService, then runs the
 * same direct login. Callers set loginId and psw before execute. The result is whatever
 * MOACommonAction.request returns, a locally built JSON reply when the platform rejects the user,
 * or null when the platform reply has no data body.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAPlatformLoginModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 登录检测任务
 *
 */
public class MOACheckLoginTask extends BaseRequestor {

    /**
     * checkLogin accepts a null loginId. The platform path trims loginId only when
     * MOACommonAction.isLogin() is false.
     */
    public String loginId, psw;

    @Override
    public Object execute() {

        if (MOABaseInfo.needPlatform()) {
//            平台模式
            return checkPlatform();
        } else {
//            普通模式,直接登录
            return checkLogin();
        }
    }

    /**
     * 平台登录
     */
    private Object checkPlatform() {
        String deviceid = MOABaseInfo.getAppDeviceId();
        String usertype = MOABaseInfo.getUserType();
        String interfaceFlag = MOABaseInfo.getInterfaceFlag();
        String appID = MOABaseInfo.getAppGuid();
        String platformWebservice = MOABaseInfo.getPlatformWebservice();
        WebServiceUtilDAL dal = new WebServiceUtilDAL(platformWebservice,"checkLoginInfo", "http://server.service.axis2");
        dal.addProperty("IMEI", deviceid);
        // A session that is already logged in sends the stored login id, so loginId may be null in
        // that case.
        dal.addProperty("LoginId", MOACommonAction.isLogin() ? MOABaseInfo.getUserLoginId() : loginId.trim());
        dal.addProperty("MobileVersion", MOABaseInfo.getMobileVersion());
        dal.addProperty("InterfaceFlag", interfaceFlag);
        dal.addProperty("appguid", appID);
        dal.addProperty("userType", usertype);
        dal.addProperty("VersionName", MOABaseInfo.getAppVersionInfo());
        String result = dal.start();
        // When getXMLAtt gives an empty string for the data body, the check stops and returns null
        // without calling checkLogin.
        if (!StringHelp.getXMLAtt(result, "EpointDataBody").equals("")) {
            MOAPlatformLoginModel model = new MOAPlatformLoginModel();
            String returnInfo = StringHelp.getAttOut(result, "ReturnInfo");
            model.Status = StringHelp.getXMLAtt(returnInfo, "Status");
            model.Description = StringHelp.getXMLAtt(returnInfo, "Description");
            // Status is compared to "true" case-insensitively. For example, "True" passes, while
            // "1" goes to the rejection branch.
            if (model.Status.toLowerCase().equals("true")) {
                String userarea = StringHelp.getXMLAtt(result,
                        "UserArea");
                model.BusinessWebServiceUrl = StringHelp.getXMLAtt(userarea, "BusinessWebServiceUrl");
                model.needHandwrite = StringHelp.getXMLAtt(userarea, "needHandwrite");
                model.mqttServer = StringHelp.getXMLAtt(userarea, "mqttServer");

                // MOA_Key_WriteSign gets "1" when needHandwrite is "true" in any case, otherwise
                // "0". All three settings are saved before checkLogin runs, so they persist even
                // if that login then fails.
                FrmDBService.setConfigValue("MOA_Key_WriteSign", model.needHandwrite.toLowerCase().equals("true") ? "1" : "0");
                FrmDBService.setConfigValue("MOA_MQTT_URI", model.mqttServer);
                FrmDBService.setConfigValue("MOA_Interface_Address", model.BusinessWebServiceUrl);
                // A null from checkLogin is passed on as null, so this block returns checkLogin's
                // result unchanged.
                Object obj = checkLogin();
                if (obj == null) {
                    return null;
                }
                return obj;
            } else {
                // The rejection is wrapped in server-shaped JSON so the caller reads it like a
                // business failure.
                return createPlatformMessageJson(model.Description);
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a reply with ReturnInfo.Code "1" and BusinessInfo.Code "0", carrying the platform's
     * description as the business message. This is the same two-code shape that the upload task
     * checks.
     */
    private JsonObject createPlatformMessageJson(String msg) {
        JsonObject object = new JsonObject();

        JsonObject returnInfo = new JsonObject();
        returnInfo.addProperty("Code", "1");
        returnInfo.addProperty("Description", "");
        object.add("ReturnInfo", returnInfo);

        JsonObject businessInfo = new JsonObject();
        businessInfo.addProperty("Code", "0");
        businessInfo.addProperty("Description", msg);
        object.add("BusinessInfo", businessInfo);

        return object;
    }

    /**
     * 登录
     */
    private Object checkLogin() {
        // Builds the UserLogin_V6 request. The password goes through MDUtil.authPassword, the
        // version is fixed at "6.0.0", and the device number comes from PhoneUtil.
        JsonObject json = new JsonObject();
        // A null loginId is sent as JSON null instead of being trimmed.
        json.addProperty("LoginID", loginId == null ? null : loginId.trim());
        json.addProperty("Password", MDUtil.authPassword(psw));
        json.addProperty("SoftVersion", "6.0.0");
        json.addProperty("DeviceNum", PhoneUtil.getDeviceId(AppUtil.getApplicationContext()));
        return MOACommonAction.request(json, "UserLogin_V6", MOABaseInfo.getGXHUrl());
    }

}
