/*
 * Formats and normalizes dates as text using two fixed patterns and the default locale. String
 * input is parsed as year-month-day and written back zero-padded.
 */
package com.belsatra.repository.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateFormatUtils {
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_ONLY = "yyyy-MM-dd";

    private DateFormatUtils() {}

    /**
     * 当前时间之后 days 天, FORMAT_DATE_TIME 格式
     */
    public static String getDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        // Negative days move backwards; Calendar carries over month and year ends and keeps the
        // time of day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(calendar.getTime(), FORMAT_DATE_TIME);
    }

    /**
     * null 日期返回 ""
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter on each call shares no state between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 把 yyyy-M-d 形式的日期补齐为 yyyy-MM-dd
     */
    public static String formatDate(String date) {
        return format(date);
    }

    /**
     * 日期字符串规整为 yyyy-MM-dd; 空值或无法解析的值原样返回
     */
    public static String format(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        // Single-letter M and d accept one or two digits, so month 3 day 5 parses the same as 03
        // and 05.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        try {
            // parse reads only a leading match, so trailing text such as a time is dropped from
            // the result.
            return formatDate(parser.parse(date), FORMAT_DATE_ONLY);
        } catch (ParseException e) {
            return date;
        }
    }
}
