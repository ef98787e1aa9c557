package com.garsadex.hook;

import com.garsadex.bugreport.logger.Log;

/**
 * Plain stand-in for the SDK's native hook engine (the function hooks behind its event and file
 * hooks), which no Java code can do. It keeps the state of the SDK's event hooks: whether they are enabled, whether the file hooks are
 * in, and whether the hooks have been started.
 */
public final class HookEventManager {

    private static final HookEventManager instance = new HookEventManager();

    private boolean enabled;
    private boolean fileHooks;
    private boolean started;

    private HookEventManager() {
    }

    public static HookEventManager getInstance() {
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void installFileHooks() {
        fileHooks = true;
    }

    public void start() {
        started = true;
        Log.info("HookEventManager", "start: events=" + enabled + " fileHooks=" + fileHooks);
    }
}
