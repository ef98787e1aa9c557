/*
 * Reads the error log text returned by FrmDBService.getTopErrorLog and, if it is not empty,
 * uploads it with user, device and app details through the uploadErrorLog operation of the
 * platform SOAP web service. Each value is written to logcat before sending, and so is the
 * service's reply. The task's return value is always null, so callers learn nothing about success
 * from it.
 */
package com.quaralia.frame.task;

import android.os.Build;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 任务请求，上传异常日志
 * 
 * 
 */
public class FrmUploadLogRequestor extends BaseRequestor
{

    /**
     * Returns null on every path; the upload result only reaches logcat.
     */
    @Override
    public Object execute()
    {
        String serviceName = MOABaseInfo.getPlatformWebservice();
        String str = FrmDBService.getTopErrorLog();
        // An empty log ends the task before any logging or network call is made.
        if (str.length() == 0)
        {
            return null;
        }
        log(serviceName);
        log(MOABaseInfo.getUserGuid());
        log(MOABaseInfo.getUserDisplayName());
        log(Build.MODEL + "");
        log(Build.MANUFACTURER + "");
        log(Build.VERSION.SDK_INT + "");
        log(AppUtil.getApplicationContext().getString(ResManager.getStringInt("app_name")));
        log(PhoneUtil.getVersionName(AppUtil.getApplicationContext()));
        log(PhoneUtil.getDeviceId(AppUtil.getApplicationContext()));
        log(MOABaseInfo.getAppGuid());
        log(str);
        // The service address, operation name and namespace set up the SOAP call; each addProperty
        // below adds one named request parameter.
        WebServiceUtilDAL soap = new WebServiceUtilDAL(serviceName, "uploadErrorLog",
                "http://server.service.axis2");
        soap.addProperty("userguid", MOABaseInfo.getUserGuid());
        soap.addProperty("displayName", MOABaseInfo.getUserDisplayName());
        soap.addProperty("devicemodel", Build.MODEL + "");
        soap.addProperty("manufacturer", Build.MANUFACTURER + "");
        // The system name is a fixed constant, unlike the other values, which are read from the
        // device or the app.
        soap.addProperty("systemname", "Android");
        soap.addProperty("systemversion", Build.VERSION.SDK_INT + "");
        soap.addProperty("appname", AppUtil.getApplicationContext().getString(ResManager.getStringInt("app_name")));
        soap.addProperty("appversion", PhoneUtil.getVersionName(AppUtil.getApplicationContext()));
        soap.addProperty("errorlog", str);
        soap.addProperty("deviceid", PhoneUtil.getDeviceId(AppUtil.getApplicationContext()));
        soap.addProperty("appguid", MOABaseInfo.getAppGuid());
        // start performs the call; its reply replaces str and is only logged.
        str = soap.start();
        log(str);
        return null;
    }

    /**
     * Skips null values, because Log.i rejects a null message; the tag is the runtime class name.
     */
    void log(String s)
    {
        if (s == null)
        {
            return;
        }
        Log.i(getClass().getName(), s);
    }
}
