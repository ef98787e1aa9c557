package com.garsadex.inject;

import android.content.ComponentName;
import android.content.Context;
import android.util.Printer;

import com.garsadex.bugreport.logger.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the inject configuration, the asset garsadex/inject.json that is packed with the app: whether
 * the SDK is injected and how, the app's own Application class, the auth screen and the feature
 * switches. Without the asset, the SDK counts as not injected and every switch is off.
 */
public class InjectManager {

    static final String CONFIG_ASSET = "garsadex/inject.json";

    private static final InjectManager instance = new InjectManager();

    private boolean injected;
    private int injectMode;
    private String originalApplicationName;
    private String authActivity;
    private Context context;
    private final PluginConfig pluginConfig = new PluginConfig();
    private final com.garsadex.plugin.PluginConfig appConfig = new com.garsadex.plugin.PluginConfig();
    private final com.garsadex.config.PluginConfig passwordPolicy = new com.garsadex.config.PluginConfig();

    private InjectManager() {
    }

    public static InjectManager getInstance() {
        return instance;
    }

    /**
     * Reads the configuration once; later calls keep what the first one read.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        JSONObject json = readConfig(context);
        if (json == null) {
            this.context = context;
            return;
        }
        init(context, json);
    }

    /**
     * The configuration packed with the app, or null without it.
     */
    public static JSONObject readConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_ASSET);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.error("InjectManager", "no inject config " + CONFIG_ASSET, e);
            return null;
        }
    }

    /**
     * Takes the given configuration, once, as init(Context) takes the packed one.
     */
    public synchronized void init(Context context, JSONObject json) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        injected = json.optBoolean("injected", false);
        injectMode = json.optInt("injectMode", 0);
        originalApplicationName = optString(json, "originalApplication");
        authActivity = optString(json, "authActivity");

        pluginConfig.fileCryptEnabled = json.optBoolean("fileCryptEnabled", false);
        pluginConfig.separateEnabled = json.optBoolean("separateEnabled", false);
        pluginConfig.secureStorageEnabled = json.optBoolean("secureStorageEnabled", false);
        pluginConfig.secureStorageConfig = optString(json, "secureStorageConfig");
        pluginConfig.secureEnabled = json.optBoolean("secureEnabled", false);
        pluginConfig.shareEnabled = json.optBoolean("shareEnabled", false);
        pluginConfig.shareKey = optString(json, "shareKey");
        pluginConfig.shareTag = optString(json, "shareTag");
        pluginConfig.hookEventsEnabled = json.optBoolean("hookEventsEnabled", false);
        pluginConfig.networkHookEnabled = json.optBoolean("networkHookEnabled", false);

        appConfig.appId = optString(json, "appId");
        appConfig.ssoEnabled = json.optBoolean("ssoEnabled", false);
        appConfig.padBackImage = optString(json, "padBackImage");
        appConfig.phoneBackImage = optString(json, "phoneBackImage");
        appConfig.authEnabled = json.optBoolean("authEnabled", false);
        appConfig.forceAuth = json.optBoolean("forceAuth", false);
        appConfig.vpnUrl = optString(json, "vpnUrl");
        appConfig.vpnUser = optString(json, "vpnUser");

        passwordPolicy.tabletBackground = optString(json, "tabletBackground");
        passwordPolicy.phoneBackground = optString(json, "phoneBackground");
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public boolean isInjected() {
        return injected;
    }

    public int getInjectMode() {
        return injectMode;
    }

    public String getOriginalApplicationName() {
        return originalApplicationName;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public com.garsadex.plugin.PluginConfig getAppConfig() {
        return appConfig;
    }

    public com.garsadex.config.PluginConfig getPasswordPolicy() {
        return passwordPolicy;
    }

    /**
     * The screen that HookedActivity hands each launch to; null when none is configured.
     */
    public ComponentName getAuthComponent() {
        if (context == null || authActivity == null) {
            return null;
        }
        return new ComponentName(context.getPackageName(), authActivity);
    }

    public void dump(Printer printer, String prefix) {
        printer.println(prefix + "injected=" + injected + " mode=" + injectMode);
        printer.println(prefix + "originalApplication=" + originalApplicationName);
        printer.println(prefix + "authActivity=" + authActivity);
        printer.println(prefix + "fileCrypt=" + pluginConfig.fileCryptEnabled + " separate=" + pluginConfig.separateEnabled
                + " secureStorage=" + pluginConfig.secureStorageEnabled + " secure=" + pluginConfig.secureEnabled
                + " share=" + pluginConfig.shareEnabled + " hookEvents=" + pluginConfig.hookEventsEnabled
                + " networkHook=" + pluginConfig.networkHookEnabled);
        printer.println(prefix + "appId=" + appConfig.appId + " auth=" + appConfig.authEnabled + " sso=" + appConfig.ssoEnabled
                + " forceAuth=" + appConfig.forceAuth + " vpnUrl=" + appConfig.vpnUrl);
    }
}
