/*
 * Static wrappers that call init, initRENMELIO, isRENMELIOInit and resetRENMELIO by name on
 * com.norveno.im.api.BAInitApi, all through BABusinessApi.invokeMethod.
 */
package com.norveno.im.api;

import android.app.Application;

public class BAVideoInitApi {

    public static void init(Application application) {
        invokeMethod("init",  new Class[]{Application.class},new Object[]{application});
    }

    public static void initRENMELIO() {
        invokeMethod("initRENMELIO", new Class[]{}, new Object[]{});
    }

    public static boolean isRENMELIOInit() {
        // The reflective result is unboxed, so a null return throws NullPointerException.
        return (Boolean) invokeMethod("isRENMELIOInit", new Class[]{}, new Object[]{});
    }

    public static void resetRENMELIO() {
        invokeMethod("resetRENMELIO", new Class[]{}, new Object[]{});
    }

    public static Object invokeMethod(String method,Class[] clazzs,Object[] params) {
        return BABusinessApi.invokeMethod("com.norveno.im.api.BAInitApi", method, clazzs,params);
    }

}
