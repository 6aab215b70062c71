/*
 * Works in whole seconds since the given time, so 7,200 seconds ago gives 2小时前. From 30 days on it
 * prints the date, and a future time counts as 刚刚.
 */
package com.school.schoolpassjs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text helpers of the comment list. */
public class StringUtils {

    /** A past moment (milliseconds) as people say it: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String finalfriendly_time(long time) {
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) return "刚刚";
        if (seconds < 3600) return seconds / 60 + "分钟前";
        if (seconds < 86400) return seconds / 3600 + "小时前";
        if (seconds < 86400 * 30) return seconds / 86400 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
