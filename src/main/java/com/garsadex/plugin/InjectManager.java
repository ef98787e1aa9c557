package com.garsadex.plugin;

import android.content.Context;

/**
 * The app-settings side of the inject configuration; it reads the same configuration as
 * com.garsadex.inject.InjectManager.
 */
public class InjectManager {

    private static final InjectManager instance = new InjectManager();

    private InjectManager() {
    }

    public static InjectManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        com.garsadex.inject.InjectManager.getInstance().init(context);
    }

    public PluginConfig getAppConfig() {
        return com.garsadex.inject.InjectManager.getInstance().getAppConfig();
    }

    public PluginConfig getPluginConfig() {
        return com.garsadex.inject.InjectManager.getInstance().getAppConfig();
    }
}
