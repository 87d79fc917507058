/*
 * Formats epoch milliseconds as date text; each call makes its own SimpleDateFormat, which keeps
 * state while formatting, and Locale.US keeps the digits ASCII.
 */
package com.zendevo.cloudipc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Dates as the screens show them, in the phone's time zone.
public class TimeUtils {

    // "yyyy-MM-dd" of a time in ms
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }

    // "yyyy-MM-dd HH:mm:ss" of a time in ms, given as text
    public static String formatDateTime(String timeMillis) {
        // Long.parseLong throws NumberFormatException for text that is not a whole number, such as
        // null or "1.5e12".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(timeMillis)));
    }
}
