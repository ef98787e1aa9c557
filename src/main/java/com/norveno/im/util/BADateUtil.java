package com.norveno.im.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。除特别说明外，时间均为本机毫秒。
 */
public class BADateUtil {

    public static String dateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String longToString(long time, String format) {
        return dateToString(new Date(time), format);
    }

    /** 解析失败返回 0 */
    public static long strDateToLong(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 生日以秒为单位上报 */
    public static long strBirthdayToLong(String date, String format) {
        return strDateToLong(date, format) / 1000;
    }

    /**
     * 列表中显示的时间：今天只显示时分，昨天显示“昨天 时分”，今年显示月日，更早显示年月日
     */
    public static String showLongTimeToString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + longToString(time, "HH:mm");
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return longToString(time, "HH:mm");
            } else if (days == 1) {
                return "昨天 " + longToString(time, "HH:mm");
            }
            return longToString(time, "MM-dd HH:mm");
        }
        return longToString(time, "yyyy-MM-dd HH:mm");
    }
}
