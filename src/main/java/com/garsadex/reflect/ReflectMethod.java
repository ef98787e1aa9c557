package com.garsadex.reflect;

import java.lang.reflect.Method;

/**
 * An instance method bound by ReflectClass.load. call returns null when the method throws.
 */
public class ReflectMethod {

    private final Method method;

    ReflectMethod(Method method) {
        this.method = method;
        method.setAccessible(true);
    }

    public Object call(Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
