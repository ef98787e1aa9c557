package com.garsadex.sec.download.hook;

import android.os.Handler;

import com.garsadex.hook.HookUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets a MessageReceiveCallback as the callback of the ActivityThread's main handler, in front of
 * any callback already there, and gives it to the owner.
 */
class ActivityThreadHandlerHook implements HookUtils.Hook {

    private final DownloadRedirectManager owner;

    ActivityThreadHandlerHook(DownloadRedirectManager owner) {
        this.owner = owner;
    }

    @Override
    public void install() throws Exception {
        Class<?> at = Class.forName("android.app.ActivityThread");
        Method current = at.getDeclaredMethod("currentActivityThread");
        current.setAccessible(true);
        Object thread = current.invoke(null);
        Field hField = at.getDeclaredField("mH");
        hField.setAccessible(true);
        Handler handler = (Handler) hField.get(thread);
        Field callbackField = Handler.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        Handler.Callback previous = (Handler.Callback) callbackField.get(handler);
        MessageReceiveCallback callback = new MessageReceiveCallback(owner, previous);
        callbackField.set(handler, callback);
        owner.messageHook = callback;
    }
}
