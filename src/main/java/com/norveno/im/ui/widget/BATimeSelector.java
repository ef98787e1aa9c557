package com.norveno.im.ui.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期 / 时间选择器，选定后以 FORMAT 的格式把结果交给 ResultHandler。
 * 可选范围为 [startDate, endDate]。
 */
public class BATimeSelector {

    public enum FORMAT {
        DATE("yyyy-MM-dd"), TIME("HH:mm"), DATE_TIME("yyyy-MM-dd HH:mm");

        public final String value;

        FORMAT(String value) {
            this.value = value;
        }
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final FORMAT format;
    private final ResultHandler handler;
    private final Date startDate;
    private final Date endDate;
    private final Calendar selected = Calendar.getInstance();

    public BATimeSelector(Context context, FORMAT format, ResultHandler handler, Date startDate, Date endDate) {
        this.context = context;
        this.format = format;
        this.handler = handler;
        this.startDate = startDate;
        this.endDate = endDate;
        clamp();
    }

    /** 字符串转日期，解析失败返回 null */
    public static Date StringToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 设定打开时的初始值，格式同 FORMAT */
    public void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Date date = StringToDate(data, format.value);
        if (date != null) {
            selected.setTime(date);
            if (format != FORMAT.TIME) {
                clamp();
            }
        }
    }

    private void clamp() {
        if (startDate != null && selected.getTime().before(startDate)) {
            selected.setTime(startDate);
        }
        if (endDate != null && selected.getTime().after(endDate)) {
            selected.setTime(endDate);
        }
    }

    public void show() {
        if (format == FORMAT.TIME) {
            showTime();
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selected.set(year, month, dayOfMonth);
                if (format == FORMAT.DATE_TIME) {
                    showTime();
                } else {
                    deliver();
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTime());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTime());
        }
        dialog.show();
    }

    private void showTime() {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selected.set(Calendar.MINUTE, minute);
                deliver();
            }
        }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show();
    }

    private void deliver() {
        if (format != FORMAT.TIME) {
            clamp();
        }
        if (handler != null) {
            handler.handle(new SimpleDateFormat(format.value, Locale.getDefault()).format(selected.getTime()));
        }
    }
}
