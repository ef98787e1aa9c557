package com.quaralia.frame.core.db.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.FrmDBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 框架数据库服务：配置项读写与日志
 */
public class FrmDBService {

    /**
     * 读取配置项，未设置时返回""
     */
    public static synchronized String getConfigValue(String key) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery("select ConfigValue from Frame_Config where ConfigKey = ?",
                new String[]{key});
        String value = "";
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                value = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return value;
    }

    public static synchronized void setConfigValue(String key, String value) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ConfigKey", key);
        values.put("ConfigValue", value);
        db.insertWithOnConflict("Frame_Config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized void deleteConfigValue(String key) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        db.delete("Frame_Config", "ConfigKey = ?", new String[]{key});
    }

    /**
     * 保存日志
     *
     * @param type 日志类型，异常为"ERR"
     */
    public static synchronized void saveLog(String type, String content) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("LogType", type);
        values.put("LogContent", content);
        values.put("LogTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        db.insert("Frame_Log", null, values);
    }

    /**
     * 最近一条异常日志，没有时返回""
     */
    public static synchronized String getTopErrorLog() {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select LogTime, LogContent from Frame_Log where LogType = ? order by Id desc limit 1",
                new String[]{"ERR"});
        String log = "";
        try {
            if (cursor.moveToFirst()) {
                log = cursor.getString(0) + "\n" + cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        return log;
    }
}
