/*
 * Static reflection helpers. The three name-based methods look up a class by name, force access,
 * and then invoke a method or read or write a field; they print any exception and return null or
 * do nothing. The find methods walk the superclass chain from a start class and throw when nothing
 * matches.
 */
package com.garsadex.classloaderhook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionHelper {

    public static final Class[] EMPTY_CLASSES = new Class[0];

    /**
     * getMethod only finds public methods, inherited ones included; a null result can mean a void
     * or null return as well as a failure.
     */
    public static Object invokeMethod(String className, String methodName, Class[] paramTypes, Object instance, Object... args) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(instance, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getDeclaredField only sees fields declared on the named class itself; pass a null instance
     * for a static field. Failures also return null, so callers cannot tell them apart from a null
     * value.
     */
    public static Object getFieldValue(String className, String fieldName, Object instance) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setFieldValue(String className, String fieldName, Object instance, Object value) {
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches from the instance's runtime class upward and returns the first matching declared
     * field, so a subclass field hides a superclass field with the same name.
     */
    public static Field findField(Object instance, String fieldName) throws NoSuchFieldException {
        Class targetClass = instance.getClass();
        while (targetClass != null) {
            try {
                Field field = targetClass.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                targetClass = targetClass.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + instance.getClass());
    }

    /**
     * Same search from a given class; startClass keeps the starting class for the error message,
     * since targetClass advances up the chain.
     */
    public static Field findField(Class targetClass, String fieldName) throws NoSuchFieldException {
        Class startClass = targetClass;
        while (targetClass != null) {
            try {
                Field field = targetClass.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                targetClass = targetClass.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + startClass);
    }

    /**
     * Matches parameter types exactly at each level and keeps walking up until the superclass is
     * null.
     */
    public static Method findMethod(Object instance, String methodName, Class... paramTypes) throws NoSuchMethodException {
        Class clazz = instance.getClass();
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, paramTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchMethodException("Method " + methodName + " with parameters " + Arrays.asList(paramTypes) + " not found in " + instance.getClass());
    }
}
