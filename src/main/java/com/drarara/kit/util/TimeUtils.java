/*
 * Converts between millisecond durations and "HH:mm:ss" text, and tests whether the local time is
 * inside a daily window written as "H:mm-H:mm". isInTimeRange parses and checks the window text
 * and passes the four numbers to isWithinRange. isWithinRange places the start and end on today's
 * date and handles windows that wrap past midnight.
 */
package com.drarara.kit.util;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * GMT keeps any zone offset out. For example, 330000 ms gives "00:05:30", and 24 hours or more
     * wraps, so 90000000 ms gives "01:00:00".
     */
    public static String formatTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        final TimeZone gmt = TimeZone.getTimeZone("GMT+00:00");
        sdf.setTimeZone(gmt);
        return sdf.format(millis);
    }

    /**
     * Text that does not parse returns 0, the same as "00:00:00".
     */
    public static long parseSeconds(String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        final TimeZone gmt = TimeZone.getTimeZone("GMT+00:00");
        sdf.setTimeZone(gmt);
        long lStart = 0;
        try {
            // In GMT the parsed time is the duration itself, e.g. 00:05:30 gives 330.
            lStart = sdf.parse(strTime).getTime() / 1000L;
        } catch (ParseException e) {
        }

        return lStart;
    }

    /**
     * "08:30-17:00" splits into hours and minutes 8, 30, 17 and 0. A missing or extra dash, a
     * seconds field, or non-numeric parts give false.
     */
    public static boolean isInTimeRange(String timeRange) {
        boolean isInDate = false;
        if(!TextUtils.isEmpty(timeRange) && timeRange.contains("-")){
            String[] times = timeRange.split("-");
            if(times.length==2){
                String startTime = times[0];
                String endTime = times[1];

                String[] stimes = startTime.split(":");
                String[] etimes = endTime.split(":");


                if(stimes.length==2 && etimes.length==2){
                    try{
                        int startHour = Integer.valueOf(stimes[0]);
                        int startMin = Integer.valueOf(stimes[1]);
                        int endHour = Integer.valueOf(etimes[0]);
                        int endMin = Integer.valueOf(etimes[1]);

                        isInDate = TimeUtils.isWithinRange(startHour, startMin, endHour, endMin);
                    }catch (Exception e){
                        return false;
                    }
                }

            }
        }
        return isInDate;
    }

    public static boolean isWithinRange(int startHour , int startMin, int endHour, int endMin) {
        boolean isInDate = false;
        long now = System.currentTimeMillis();
        Time time = new Time();
        time.set(now);

        Time startTime = new Time();
        startTime.set(now);
        // 设定时段的开始小时
        startTime.hour = startHour;
        // 设定时段的开始分钟
        startTime.minute = startMin;

        Time endTime = new Time();
        endTime.set(now);
        // 设定时段的结束小时
        endTime.hour = endHour;
        // 设定时段的结束分钟
        endTime.minute = endMin;

        // An end that is not after the start means the window crosses midnight. Moving the start
        // back one day makes, for example, 00:30 fall between yesterday 23:00 and today 01:00.
        if (!startTime.before(endTime)) {
            // 解决跨天情况，例如规定时间段在上午11点到次日凌晨1点,现在时间是23点55分。
            startTime.set(startTime.toMillis(true) - 86400000);
            if (!time.before(startTime) && !time.after(endTime)) {
                isInDate = true;
            }

            // time2 is today's start again, so any time at or after it, such as 23:30 in a
            // 23:00–01:00 window, is inside. Equal start and end therefore cover the whole day.
            Time time2 = new Time();
            time2.set(startTime.toMillis(true) + 86400000);
            if (!time.before(time2)) {
                isInDate = true;
            }

        } else {
            if (time.before(startTime) || time.after(endTime)) {
                isInDate = false;
            } else {
                isInDate = true;
            }
        }
        return isInDate;
    }

}
