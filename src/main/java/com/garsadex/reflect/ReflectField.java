package com.garsadex.reflect;

import java.lang.reflect.Field;

/**
 * A field bound by ReflectClass.load. get returns null when the field cannot be read.
 */
public class ReflectField {

    private final Field field;

    ReflectField(Field field) {
        this.field = field;
        field.setAccessible(true);
    }

    public Object get(Object receiver) {
        try {
            return field.get(receiver);
        } catch (Exception e) {
            return null;
        }
    }
}
