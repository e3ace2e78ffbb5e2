/*
 * Converts between Calendar or Date values and the fixed text forms the screens store and show,
 * and finds day bounds for range queries. Formatting uses SimpleDateFormat with the default
 * locale. Reading text back goes through one strict parse helper that returns null instead of
 * throwing.
 */
package com.brivovik.brivovik.components;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers shared by the screens. Every method returns a new Calendar and leaves the one
 * passed in unchanged. Texts are in the default time zone: dates "yyyy-MM-dd", times "HH:mm".
 */
public class BrivovikDate {

    /**
     * toDateText and getInstanceFromDateText share this pattern, so written and read texts always
     * agree; changing it changes both sides.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "HH:mm";
    private static final String DATE_LABEL_PATTERN = "yyyy.MM.dd (E)";

    public static Calendar getStartOfDay(Calendar calendar) {
        // getTime takes out only the instant, so the caller's Calendar is never changed. The
        // result is in the default time zone, even if the given Calendar uses another zone.
        return getStartOfDay(calendar.getTime());
    }

    /**
     * 00:00:00.000 of the day containing date.
     */
    public static Calendar getStartOfDay(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /**
     * 23:59:59.999 of the day containing calendar.
     */
    public static Calendar getEndOfDay(Calendar calendar) {
        Calendar end = getStartOfDay(calendar);
        // Adding one calendar day instead of 24 hours keeps the next midnight right on
        // daylight-saving days. Example: 2019-03-07 15:20 becomes 2019-03-07 00:00, then
        // 2019-03-08 00:00, then 2019-03-07 23:59:59.999.
        end.add(Calendar.DATE, 1);
        end.add(Calendar.MILLISECOND, -1);
        return end;
    }

    public static String toTimeText(Calendar calendar) {
        return toTimeText(calendar.getTime());
    }

    public static String toTimeText(Date date) {
        // SimpleDateFormat is not thread-safe, so each call makes its own formatter and none is
        // shared.
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(date);
    }

    public static String toDateText(Calendar calendar) {
        return toDateText(calendar.getTime());
    }

    public static String toDateText(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * The date label shown on the screens, e.g. "2019.03.07 (Thu)".
     */
    public static String getDateText(Calendar calendar) {
        return getDateText(calendar.getTime());
    }

    public static String getDateText(Date date) {
        // The (E) day name follows the default locale, so the label changes with the device
        // language.
        return new SimpleDateFormat(DATE_LABEL_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Today at the time of a toTimeText text, seconds zero. Null when the text can't be read.
     */
    public static Calendar getInstanceFromTimeText(String timeText) {
        Calendar time = parse(timeText, TIME_PATTERN);
        if (time == null) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        // The parsed Calendar falls on 1970-01-01, so only its hour and minute are copied onto
        // today. Example: "07:30" gives today at 07:30:00.000.
        today.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /**
     * The start of the day of a toDateText text. Null when the text can't be read.
     */
    public static Calendar getInstanceFromDateText(String dateText) {
        return parse(dateText, DATE_PATTERN);
    }

    /**
     * Joins a toDateText text and a toTimeText text. Null when they can't be read.
     */
    public static Calendar getInstanceFromDateTimeText(String dateText, String timeText) {
        // Text and pattern are joined with the same single space so they line up: "2019-03-07" and
        // "07:30" are read as "2019-03-07 07:30".
        return parse(dateText + " " + timeText, DATE_PATTERN + " " + TIME_PATTERN);
    }

    private static Calendar parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Strict mode rejects out-of-range fields such as "25:10" or "2019-02-30" instead of
        // rolling them over into another day.
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
