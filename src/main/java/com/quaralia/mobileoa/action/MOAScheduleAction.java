package com.quaralia.mobileoa.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.FrmDBOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日程编辑用到的时间、号码处理
 */
public class MOAScheduleAction {

    private static final String SHOW_PATTERN = "yyyy年MM月dd日 HH:mm";
    private static final String SAVE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 显示格式转为提交格式，如"2020年01月02日 08:30"转为"2020-01-02 08:30"；无法解析时返回""
     */
    public static String formatDateTime(String showTime) {
        try {
            SimpleDateFormat show = new SimpleDateFormat(SHOW_PATTERN, Locale.CHINA);
            show.setLenient(false);
            return new SimpleDateFormat(SAVE_PATTERN, Locale.CHINA).format(show.parse(showTime.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 比较两个提交格式的时间：time1晚于time2时为正数，相同为0，早于为负数
     */
    public static int formatDateTime(String time1, String time2) {
        SimpleDateFormat format = new SimpleDateFormat(SAVE_PATTERN, Locale.CHINA);
        try {
            return format.parse(time1).compareTo(format.parse(time2));
        } catch (ParseException e) {
            return time1.compareTo(time2);
        }
    }

    /**
     * 规范手机号码：去掉空格及"-"，不是11位手机号码时返回""
     */
    public static String formatMobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        String number = mobile.replace(" ", "").replace("-", "");
        return number.matches("^1\\d{10}$") ? number : "";
    }

    /**
     * 从本地通讯录取人员的手机号码，没有时返回""
     */
    public static String getMobileByUserGuid(String userGuid) {
        String mobile = "";
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery("select Mobile from MOA_User where UserGuid = ?", new String[]{userGuid});
        if (cursor.moveToNext() && cursor.getString(0) != null) {
            mobile = cursor.getString(0);
        }
        cursor.close();
        return mobile;
    }
}
