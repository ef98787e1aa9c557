package com.garsadex.ssl.easyapp;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the SDK: the application context and a cache of loaded data, which is
 * dropped when memory runs low.
 */
public final class EasyAppManager {

    private static EasyAppManager instance;

    private final Context context;
    private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    private EasyAppManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EasyAppManager(context);
        }
    }

    public static synchronized EasyAppManager getInstance() {
        return instance;
    }

    public Map<String, Object> getCache() {
        return cache;
    }
}
