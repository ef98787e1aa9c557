package com.quaralia.frame.core.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /** 接口返回的日期时间可能的格式 */
    static final String[] DATETIME_FORMATS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd"
    };

    public static String convertDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 按格式解析，失败时返回null
     */
    public static Date convertString2Date(String str, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentTimeHM() {
        return convertDate(new Date(), "HH:mm");
    }

    /**
     * 日期时间字符串的日期部分（yyyy-MM-dd）
     */
    public static String getDateStr(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            return dateTime.trim().split(" ")[0];
        }
        return convertDate(date, "yyyy-MM-dd");
    }

    /**
     * 日期时间字符串的时间部分（HH:mm）
     */
    public static String getTimeByDateTimeStr(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            String[] parts = dateTime.trim().split(" ");
            return parts.length > 1 ? parts[1] : "";
        }
        return convertDate(date, "HH:mm");
    }

    static Date parse(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        String value = dateTime.trim();
        for (String format : DATETIME_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(value, pos);
            // 整串都被解析才算匹配
            if (date != null && pos.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }
}
