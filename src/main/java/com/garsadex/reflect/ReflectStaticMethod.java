package com.garsadex.reflect;

import java.lang.reflect.Method;

/**
 * A static method bound by ReflectClass.load. call returns null when the method throws.
 */
public class ReflectStaticMethod {

    private final Method method;

    ReflectStaticMethod(Method method) {
        this.method = method;
        method.setAccessible(true);
    }

    public Object call(Object... args) {
        try {
            return method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
