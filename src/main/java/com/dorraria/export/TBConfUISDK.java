/*
 * Exposes one shared instance through which a host app starts the conference SDK, builds and tears
 * down the conference UI module, and starts, creates or leaves meetings. Every JSON argument goes
 * through _parsonJson, which keeps a fixed set of keys as strings. joinConf and createConf then
 * check the fields they need and return 0 or 2. createModule must run before the module kit is
 * used, and its guard flag is cleared only by a successful destroyModule. joinConf and createConf
 * never call the kit themselves; they pass the raw JSON to ConfWithDataActivity in its intent
 * extras.
 */
package com.dorraria.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorraria.activity.ConfWithDataActivity;
import com.dorraria.base.TBConfOptionConfig;
import com.dorraria.joinconf.TBConfManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.base.utils.TBTypeUtils;
import renmelio.sdk.RENMELIO;

public class TBConfUISDK {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the init flag, command line and listener below.
     */
    private static TBConfUISDK mInstance = new TBConfUISDK();
    /**
     * Set by createModule before parsing, so a second call returns 1 without initializing again.
     * It is cleared on a JSON failure there, or when destroyModule's uninit returns 0.
     */
    private boolean mbSDKModuleHasInit = false;
    /**
     * Holds the JSON that TBConfManager builds from the site name and host flag; it is then handed
     * to the module kit's initModule.
     */
    private String mszCmdLineInit = "";

    /**
     * Null until setConfUISDKListener is called; getConfKitListener returns whatever is stored,
     * including null.
     */
    private TBConfUISDKListener iTBConfUISDKListener = null;

    public static TBConfUISDK getInstance() {
        return mInstance;
    }

    /**
     * 初始化SDK参数
     * @param context
     * @param cmdLineInit
     * @return
     */
    public int initTBUISDK(Context context, String cmdLineInit) {
        // Returns the underlying init result unchanged and does not touch mbSDKModuleHasInit,
        // which only createModule and destroyModule manage.
        return RENMELIO.getInstance().init(context, cmdLineInit);
    }
    
    /**
     * 创建会议UI中间kit
     * @param cmdLineInit
     * @return
     */
    public int createModule(String cmdLineInit) {
        // Return codes are 1 when already created, 2 when the argument is not valid JSON or
        // hasHost is not a boolean, and 0 once the kit has been asked to init.
        if(true == mbSDKModuleHasInit){
            return 1;
        }

        // The flag is set before parsing, so the failure path below must clear it. Otherwise one
        // bad argument would make every later call return 1.
        mbSDKModuleHasInit = true;
        try {
            // Used only when the JSON has no sitename key. An explicit empty sitename replaces it
            // as is.
            String szSiteName = "meeting.site.example";
            Map<String,String> mapParams = _parsonJson(cmdLineInit);

            if(mapParams.containsKey("sitename")){
                szSiteName = mapParams.get("sitename");
            }

            // _parsonJson stores hasHost as "true" or "false", so Boolean.valueOf reads it back
            // exactly; without the key it stays true.
            boolean hasHost = true;
            if(mapParams.containsKey("hasHost")){
                hasHost = Boolean.valueOf(mapParams.get("hasHost"));
            }

            mszCmdLineInit = TBConfManager.toJsonForConfCmdLineInit(szSiteName, hasHost, 1471);
        }catch (JSONException e) {
            e.printStackTrace();
            mbSDKModuleHasInit = false;
            return 2;
        }

        
        // Sits outside the try, so the kit is initialized only after the command line has been
        // built. The kit's own result is ignored and 0 is returned.
        RENMELIO.getInstance().getConfUIModuleKit().initModule(mszCmdLineInit);
        
        return 0;
    }

    /**
     * 销毁会议UI中间kit
     * @return
     */
    public int destroyModule() {
        // Only a 0 from unInitModule clears the flag, so after a failed uninit createModule keeps
        // returning 1.
        int nResult = RENMELIO.getInstance().getConfUIModuleKit().unInitModule();
        if (0 == nResult) {
            mbSDKModuleHasInit = false;
        }

        return nResult;
    }

    /**
     * 加入会议
     * @param context
     * @param joinConf
     * <pre>
     * # userType 参加会议用户类型，值为0：匿名用户，值为1：会议用户
     * </pre>
     * @return
     * 0：成功
     * 2：参数解析错误
     */
    public int joinConf(Context context, String joinConf) {

        try {
            // This only decides whether username is required. It becomes false for userType 0 or
            // an unparsable type, and stays true when userType is absent.
            boolean bNeedCheckConfPwd = true;
            Map<String,String> mapParams = _parsonJson(joinConf);

            if (mapParams.containsKey("userType")) {
                int types = 0;
                try {
                    types = Integer.parseInt(mapParams.get("userType"));
                } catch (NumberFormatException e) {
                    // an unparsable type counts as anonymous
                }
                // Example: {"userType":"1"} with no userPwd returns 2 below. Any nonzero type, not
                // just 1, needs userPwd.
                if (0 == types) {
                    bNeedCheckConfPwd = false;
                } else {
                    // if type is user
                    if (TextUtils.isEmpty(mapParams.get("userPwd"))) {
                        return 2;
                    }
                }
            }

            if (bNeedCheckConfPwd && TextUtils.isEmpty(mapParams.get("username"))) {
                return 2;
            }

            // meetingId, displayname and meetingPassword are required for every user type. A key
            // that is present with an empty value counts as missing.
            if (TextUtils.isEmpty(mapParams.get("meetingId"))) {
                return 2;
            }

            if (TextUtils.isEmpty(mapParams.get("displayname"))) {
                return 2;
            }

            if (TextUtils.isEmpty(mapParams.get("meetingPassword"))) {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TBConfUISDK", "joinConf:" + e.getLocalizedMessage());
            return 2;
        }

        // The activity receives the original string, not the filtered map, so keys that
        // _parsonJson dropped are still inside it.
        Intent intent = new Intent(context, ConfWithDataActivity.class);

        Bundle bunde = new Bundle();
        bunde.putString("joinConf", joinConf);
        intent.putExtras(bunde);
        // Returns 0 as soon as the activity is requested. Whether the meeting is actually joined
        // is not reported here.
        context.startActivity(intent);
        return 0;
        
    }

    /**
     * 离开会议
     * @param bEndConf
     * @return
     */
    public int leaveConf(boolean bEndConf) {
        return RENMELIO.getInstance().getConfUIModuleKit().leaveConf(bEndConf);
    }

    /**
     * 创建会议
     * @param context
     * @param createConf
     * <pre>
     * # userType 参加会议用户类型，值为0：匿名用户，值为1：会议用户
     * </pre>
     * @return
     * 0：成功
     * 2：参数解析错误
     */
    public int createConf(Context context, String createConf) {
        try {
            Map<String, String> mapParams = _parsonJson(createConf);

            // userType stays 0 when the key is absent; otherwise it is parsed with 0 passed as the
            // fallback. Only the value 1 requires and captures userPwd.
            int userType = 0;
            String userPwd = "";
            if (mapParams.containsKey("userType")) {
                userType = TBTypeUtils.stringToInteger(
                        mapParams.get("userType"), 0);
                if (1 == userType) {
                    if (TextUtils.isEmpty(mapParams.get("userPwd"))) {
                        return 2;
                    } else {
                        userPwd = mapParams.get("userPwd");
                    }
                }

            }

            // Unlike joinConf, username is required here for every user type, as are displayname
            // and meetingPassword, while meetingId is not checked.
            if (TextUtils.isEmpty(mapParams.get("username"))) {
                return 2;
            }

            if (TextUtils.isEmpty(mapParams.get("displayname"))) {
                return 2;
            }

            String szDisplayName = mapParams.get("displayname");
            if(TextUtils.isEmpty(mapParams.get("meetingPassword"))){
                return 2;
            }

            Intent intent = new Intent(context, ConfWithDataActivity.class);
            Bundle bunde = new Bundle();

            // Along with the raw JSON, the activity gets the checked display name, the user
            // password (empty unless userType is 1) and the parsed type.
            bunde.putString("createConf", createConf);
            bunde.putString("displayName", szDisplayName);
            bunde.putString("userPwd", userPwd);
            bunde.putInt("userType", userType);
            intent.putExtras(bunde);
            context.startActivity(intent);
            return 0;

        } catch (JSONException e) {

            e.printStackTrace();
            Log.e("TBConfUISDK", "createConf:" + e.getLocalizedMessage());

        }
        // Reached only after a JSONException, since every other path returns inside the try.
        return 2;
    }

    /**
     * Only showInvitedView is applied. Malformed JSON is logged and ignored, and the method
     * returns 0 in every case.
     */
    public int setOption(String option) {

        try {

            Map<String, String> mapParams = _parsonJson(option);

            if (mapParams.containsKey("showInvitedView")) {
                // shared option read by activities and fragments
                TBConfOptionConfig.getInstance().mbShowInviteView = Boolean.valueOf(mapParams.get("showInvitedView"));
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 注册回调
     * @param iTBConfUISDKListener
     */
    public void setConfUISDKListener(TBConfUISDKListener iTBConfUISDKListener){
    	this.iTBConfUISDKListener = iTBConfUISDKListener;
    }
    
    /**
     * 获取用户注册的回调监听
     * @return
     */
    public TBConfUISDKListener getConfKitListener(){
    	return iTBConfUISDKListener;
    }
    
    /**
     * 获取版本号
     * @return 版本号
     */
    public String getVersion(){
        return "1.0.0.0";
    }
    
    /**
     * Copies only the listed keys into a string map, so callers can test containsKey without
     * knowing JSON types; any other key is logged and dropped. hasHost and showInvitedView are
     * read with getBoolean and stored as "true" or "false", so a value there that is not a boolean
     * throws JSONException. Text that is not a JSON object throws from the constructor.
     */
    private Map<String,String> _parsonJson(String cmdLineInit) throws JSONException {
        Log.d("TBConfUISDK", "_parsonJson");

        Map<String,String> mapParams = new HashMap<String,String>();

        JSONObject jsonInfo = new JSONObject(cmdLineInit);

        for (Iterator iterator = jsonInfo.keys(); iterator.hasNext();) {
            String key = (String) iterator.next();
            if (key.equals("meetingId")){
                mapParams.put("meetingId", jsonInfo.getString(key));
            }else if(key.equals("displayname")){
                mapParams.put("displayname", jsonInfo.getString(key));
            }else if(key.equals("username")){
                mapParams.put("username", jsonInfo.getString(key));
            }else if(key.equals("meetingPassword")){
                mapParams.put("meetingPassword", jsonInfo.getString(key));
            }else if(key.equals("meetingHostPwd")){
                mapParams.put("meetingHostPwd", jsonInfo.getString(key));
            }else if(key.equals("meetingTopic")){
                mapParams.put("meetingTopic", jsonInfo.getString(key));
            }else if(key.equals("sitename")){
                mapParams.put("sitename", jsonInfo.getString(key));
            }else if(key.equals("userType")){
                mapParams.put("userType", jsonInfo.getString(key));
            }else if(key.equals("headPortrait")){
                mapParams.put("headPortrait", jsonInfo.getString(key));
            }else if(key.equals("autoAdjustVideoBitrate")){
                mapParams.put("autoAdjustVideoBitrate", jsonInfo.getString(key));
            }else if(key.equals("showDisplayname")){
                mapParams.put("showDisplayname", jsonInfo.getString(key));
            }else if(key.equals("hasHost")){
               mapParams.put("hasHost", ""+jsonInfo.getBoolean(key));
            }else if(key.equals("userPwd")){
                mapParams.put("userPwd", ""+jsonInfo.getString(key));
            }
            else if(key.equals("showInvitedView")){
                mapParams.put("showInvitedView", ""+ jsonInfo.getBoolean(key));
            }
            else {
                Log.d("TBConfUISDK", "key1:" + key);
            }
        }

        return mapParams;

    }


}
