package com.garsadex.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for the proxy hooks: installing one, and passing a proxied call on to the real object.
 */
public final class HookUtils {

    /**
     * A hook that puts its proxy in place of a framework object.
     */
    public interface Hook {
        void install() throws Exception;
    }

    private HookUtils() {
    }

    public static void install(Hook hook) throws Exception {
        hook.install();
    }

    /**
     * Calls the method on the target; an exception thrown by the method itself reaches the caller
     * unwrapped.
     */
    public static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
