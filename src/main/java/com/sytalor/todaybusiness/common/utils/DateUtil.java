/*
 * Formats chat message times and tells whether a date text is already past, handing the work to
 * the chat library and TimeUtils.
 */
package com.sytalor.todaybusiness.common.utils;

import com.hyphenate.util.DateUtils;
import com.sytalor.todaybusiness.util.TimeUtils;

import java.util.Date;

public class DateUtil {

    /** A message time (ms) as the chat screens show it. */
    public static String formatRelativeTime(long timeMillis) {
        return DateUtils.getTimestampString(new Date(timeMillis));
    }

    /** True once the "yyyy-MM-dd HH:mm:ss" time is past; false for null or unreadable text. */
    public static boolean isDatePassed(String date) {
        return date != null && TimeUtils.secondsUntil(date) < 0;
    }
}
