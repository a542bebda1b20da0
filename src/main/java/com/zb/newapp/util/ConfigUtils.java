package com.zb.newapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text of the order lists, uploads and the websocket ping clock.
 */
public class ConfigUtils {

    /** yyyy-MM-dd HH:mm:ss, the time text of the lists. */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** File-name time stamps: yyyyMMddHHmmss. */
    public static final SimpleDateFormat DATE_PATTERN = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    /** A millisecond time as yyyy-MM-dd HH:mm:ss. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(millis));
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /** Text in the formatTime form; null when it does not parse. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(long millis) {
        return new Date(millis);
    }

    /** Midnight at the start of the date's day. */
    public static Date truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The current time in milliseconds, as text. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** end - start, both millisecond times as text, in milliseconds as text. */
    public static String getTimeDiff(String start, String end) {
        return String.valueOf(Long.parseLong(end) - Long.parseLong(start));
    }
}
