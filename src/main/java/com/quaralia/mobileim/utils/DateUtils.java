package com.quaralia.mobileim.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * IM消息时间：存储格式 yyyy-MM-dd HH:mm:ss，显示时去掉秒（yyyy-MM-dd HH:mm）
 */
public class DateUtils {

    /** 两条消息相隔超过此时长（毫秒）才再显示时间 */
    private static final long SHOW_DATE_INTERVAL = 5 * 60 * 1000;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate() {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 当前时间数字串 yyyyMMddHHmmss，用作文件名
     */
    public static String getDateNum() {
        return format("yyyyMMddHHmmss").format(new Date());
    }

    private static Date parseMinute(String time) {
        try {
            return format("yyyy-MM-dd HH:mm").parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int dayOffset(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 会话列表时间（参数 yyyy-MM-dd HH:mm）：今天 "HH:mm"，昨天 "昨天"，今年 "MM-dd"，更早 "yyyy-MM-dd"
     */
    public static String getDateDay(String time) {
        Date date = parseMinute(time);
        if (date == null) {
            return time;
        }
        int offset = dayOffset(date);
        if (offset == 0) {
            return format("HH:mm").format(date);
        } else if (offset == 1) {
            return "昨天";
        } else if (isThisYear(date)) {
            return format("MM-dd").format(date);
        }
        return format("yyyy-MM-dd").format(date);
    }

    /**
     * 聊天界面时间（参数 yyyy-MM-dd HH:mm）：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早原样
     */
    public static String getDateTime(String time) {
        Date date = parseMinute(time);
        if (date == null) {
            return time;
        }
        int offset = dayOffset(date);
        if (offset == 0) {
            return format("HH:mm").format(date);
        } else if (offset == 1) {
            return "昨天 " + format("HH:mm").format(date);
        } else if (isThisYear(date)) {
            return format("MM-dd HH:mm").format(date);
        }
        return time;
    }

    private static boolean isThisYear(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 两条消息（yyyy-MM-dd HH:mm:ss）相隔超过5分钟时显示时间；无法解析时显示
     */
    public static boolean isShowDate(String sendTime, String otherTime) {
        try {
            SimpleDateFormat f = format("yyyy-MM-dd HH:mm:ss");
            long gap = f.parse(sendTime).getTime() - f.parse(otherTime).getTime();
            return Math.abs(gap) > SHOW_DATE_INTERVAL;
        } catch (Exception e) {
            return true;
        }
    }
}
