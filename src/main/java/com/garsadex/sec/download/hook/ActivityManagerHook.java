package com.garsadex.sec.download.hook;

import com.garsadex.hook.HookUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Puts a ContentProviderProxyHandler proxy in place of the process's activity manager binder. The
 * handler passes every call on until ProviderHookManager enables it.
 */
class ActivityManagerHook implements HookUtils.Hook {

    static ContentProviderProxyHandler providerHandler;

    @Override
    public void install() throws Exception {
        Object target = getActivityManager();
        ContentProviderProxyHandler handler = new ContentProviderProxyHandler(target);
        setActivityManager(handler);
        providerHandler = handler;
    }

    private static Object getSingleton() throws Exception {
        Class<?> am = Class.forName("android.app.ActivityManager");
        Field field = am.getDeclaredField("IActivityManagerSingleton");
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * The activity manager the process uses now (possibly a proxy installed before).
     */
    static Object getActivityManager() throws Exception {
        Object singleton = getSingleton();
        Class<?> singletonClass = Class.forName("android.util.Singleton");
        return singletonClass.getMethod("get").invoke(singleton);
    }

    static void setActivityManager(InvocationHandler handler) throws Exception {
        Object singleton = getSingleton();
        Class<?> singletonClass = Class.forName("android.util.Singleton");
        Class<?> iam = Class.forName("android.app.IActivityManager");
        Object proxy = Proxy.newProxyInstance(iam.getClassLoader(), new Class[] {iam}, handler);
        Field instance = singletonClass.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(singleton, proxy);
    }
}
