package com.quaralia.frame.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 接口JSON转实体。列表约定为 [{"Key":{字段...}}, ...]
 */
public class JsonUtil {

    /**
     * 列表转实体：每项取 key 对应的对象（没有 key 时取该项本身）
     */
    public static <T> ArrayList<T> DocumentJson(JsonArray array, Class<T> cls, String key) {
        ArrayList<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (JsonElement item : array) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject obj = item.getAsJsonObject();
            JsonElement inner = key == null ? null : obj.get(key);
            if (inner != null && inner.isJsonObject()) {
                obj = inner.getAsJsonObject();
            }
            list.add(DocumentJson(obj, cls));
        }
        return list;
    }

    /**
     * 对象转实体：按公有字段名取值，字符串字段取文本，其他字段按 Gson 转换
     */
    public static <T> T DocumentJson(JsonObject obj, Class<T> cls) {
        T model;
        try {
            model = cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("无法创建 " + cls.getName(), e);
        }
        Gson gson = new Gson();
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            JsonElement value = obj.get(field.getName());
            if (value == null || value.isJsonNull()) {
                continue;
            }
            try {
                if (field.getType() == String.class) {
                    field.set(model, value.isJsonPrimitive() ? value.getAsString() : value.toString());
                } else {
                    field.set(model, gson.fromJson(value, field.getGenericType()));
                }
            } catch (Exception ignored) {
                // 类型不符的字段保持默认值
            }
        }
        return model;
    }
}
