package com.garsadex.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Binds a mirror class to a framework class by name: each static ReflectMethod,
 * ReflectStaticMethod or ReflectField field of the mirror is set to the target's member of the
 * same name. Members the target lacks stay null, and so does everything when the target class is
 * absent.
 */
public final class ReflectClass {

    private ReflectClass() {
    }

    public static Class load(Class mirror, String targetName) {
        Class<?> target;
        try {
            target = Class.forName(targetName);
        } catch (Throwable e) {
            return null;
        }
        for (Field field : mirror.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                Object bound = null;
                if (type == ReflectMethod.class) {
                    Method m = findMethod(target, field.getName(), false);
                    bound = m == null ? null : new ReflectMethod(m);
                } else if (type == ReflectStaticMethod.class) {
                    Method m = findMethod(target, field.getName(), true);
                    bound = m == null ? null : new ReflectStaticMethod(m);
                } else if (type == ReflectField.class) {
                    Field f = findField(target, field.getName());
                    bound = f == null ? null : new ReflectField(f);
                } else {
                    continue;
                }
                field.setAccessible(true);
                field.set(null, bound);
            } catch (Throwable e) {
                // this member stays unbound
            }
        }
        return target;
    }

    private static Method findMethod(Class<?> cls, String name, boolean isStatic) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == isStatic) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
