/*
 * Wraps the conference SDK singleton for joining and creating conferences and builds the JSON
 * strings passed to it as configuration or command lines. Each builder puts its arguments under
 * fixed keys and returns the serialized object, or an empty string if org.json throws. Key names
 * are reproduced as the SDK reads them, so spelling changes here would change what the SDK
 * receives.
 */
package com.norveno.im.av.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.listener.ITBUIConfModuleListener;

public class BAConfUtils {

    public static final String TAG = "test";

    /**
     * The listener is set before joining so the join's callbacks reach it; the SDK's return code
     * is passed back unchanged.
     */
    public static int joinConf(Context ctx, ITBUIConfModuleListener confUIListener, String strMeetID) {
        RENMELIO.getInstance().getConfUIModuleKit().setConfUIListener(confUIListener);
        int nErrno = RENMELIO.getInstance().getConfUIModuleKit().joinConf(strMeetID);
        return nErrno;
    }

    /**
     * Same listener-first order as joinConf, but no result is returned.
     */
    public static void createConf(ITBUIConfModuleListener confUIListener,
                                  String strMeetPsw) {
        RENMELIO.getInstance().getConfUIModuleKit().setConfUIListener(confUIListener);
        RENMELIO.getInstance().getConfUIModuleKit().createConf(strMeetPsw);
    }

    /**
     * A null argument leaves its key out entirely rather than storing a null value.
     */
    public static String toJsonForVideoConfigure(String strSupportMuiltVideos,
                                                 String strMonitorOrientation) {
        try {
            JSONObject json = new JSONObject();
            json.put("supportMuiltVideos", strSupportMuiltVideos);
            json.put("bIsMonitorOriention", strMonitorOrientation);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A meetingStartTime of 0 means no start time, so the key is omitted; any other value,
     * including negatives, is written.
     */
    public static String toJsonForConfCmdLineInit(String siteName, boolean hasHost, int module, long meetingStartTime) {
        try {
            JSONObject json = new JSONObject();
            json.put("sitename", siteName);
            json.put("hasHost", hasHost);
            json.put("module", module);
            if (meetingStartTime != 0) {
                json.put("meetingStartTime", meetingStartTime);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike the create variant, this adds meetingId and createconf_displayname alongside the
     * common password, name and topic keys.
     */
    public static String toJsonForJoinConfCmdLine(String confID, String psw,
                                                  String displayName, String uesrName, String hostPwd, String topic, String confName) {
        try {
            JSONObject json = new JSONObject();
            json.put("meetingId", confID);
            json.put("meetingPassword", psw);
            json.put("displayname", displayName);
            json.put("username", uesrName);
            json.put("meetingHostPwd", hostPwd);
            json.put("meetingTopic", topic);
            json.put("createconf_displayname", confName);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toJsonForCreateConfCmdLine(String psw,
                                                    String displayName, String uesrName, String hostPwd, String topic) {
        try {
            JSONObject json = new JSONObject();
            json.put("meetingPassword", psw);
            json.put("displayname", displayName);
            json.put("username", uesrName);
            json.put("meetingTopic", topic);
            json.put("meetingHostPwd", hostPwd);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Callers get "" rather than null on failure, so they must check for an empty result.
     */
    public static String toJsonForSetOption(String strDialogTalkMode) {
        try {
            JSONObject json = new JSONObject();
            json.put("talkMode", strDialogTalkMode);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toJsonForInitSDK(String strAppkey, String strAppPwd) {
        try {
            JSONObject json = new JSONObject();
            json.put("appKey", strAppkey);
            json.put("appPwd", strAppPwd);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
