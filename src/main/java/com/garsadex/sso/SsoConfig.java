/*
 * Static holder of SSO settings, filled by initialize from the plugin's app config and the device
 * form factor. Until initialize runs, every getParam key reads as an empty string. Values live in
 * one untyped map shared by all callers. The two setters add record_url and rand_code to that map
 * later.
 */
package com.garsadex.sso;

import android.content.Context;

import com.garsadex.activity.view.ViewUtils;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.plugin.InjectManager;
import com.garsadex.plugin.PluginConfig;

import java.io.File;
import java.util.HashMap;

public final class SsoConfig {

    public static void initialize(Context context) {
        injectManager = InjectManager.getInstance();
        injectManager.init(context);
        appConfig = injectManager.getAppConfig();
        Log.info(TAG, "appid:"+ appConfig.appId);
        if(appConfig.ssoEnabled) {
            ssoEnabled = true;
        } else {
            ssoEnabled = false;
        }
        Log.info(TAG, "sso enable:"+ ssoEnabled);
        
        settings.put("app_id", appConfig.appId);
        if (ViewUtils.isPad(context)) {
            settings.put("platform", "pad");
        } else {
            settings.put("platform", "phone");
        }
        // back_image follows the same pad/phone choice as platform.
        if (ViewUtils.isPad(context)) {
            settings.put("back_image", appConfig.padBackImage);
        }
        else {
            settings.put("back_image", appConfig.phoneBackImage);
        }
        // Stores the absolute path of a hidden directory under the app's internal files dir; the
        // directory itself is not created here.
        settings.put("config_dir", new File(context.getFilesDir(), ".easyapp_sso").getAbsolutePath());
        
        initialized = true;
    }
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    public static boolean isSsoEnabled() {
        return ssoEnabled;
    }
    
    /**
     * Missing keys, null values and non-String values all read as "", so callers cannot tell an
     * absent value from an empty one.
     */
    public static String getParam(String key) {
        Object value = settings.get(key);
        if (value != null && (value instanceof String)) {
            return (String)value;
        }
        
        return "";
    }
    
    public static void setRecordUrl(String recordUrl) {
        settings.put("record_url", recordUrl);
    }
    
    public static void setRandCode(String randcode) {
        settings.put("rand_code", randcode);
    }
    
    
    private static InjectManager injectManager;
    private static boolean initialized = false;
    
    private static PluginConfig appConfig;
    private static boolean ssoEnabled;

    private static HashMap settings = new HashMap();
    private static final String TAG = "g";
}
