/*
 * Static helpers that format dates as display strings and compare dates by calendar day. Both
 * formatters return an empty string instead of throwing. The day checks build Calendar values in
 * the default time zone and delegate to the Calendar form of isSameDay.
 */
package com.pm.android.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static final String LOG_TAG = DateUtils.class.getSimpleName();

    public static String formatDate(Date date) {
        String curDateStr = "";

        try {
            // Month and day appear without leading zeros, and the year has four digits.
            SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy");

            curDateStr = format.format(date);
        } catch (Exception ex) {
            // Any formatting exception is logged at verbose level, and the caller gets an empty
            // string.
            Log.v(LOG_TAG, "Could not format Date to SimpleDate", ex);
            curDateStr = "";
        }

        return curDateStr;
    }

    public static String formatTimeOfDay(Date date) {
        String curDateStr = "";

        try {
            // Uses a 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both format as
            // "02:05".
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");

            curDateStr = format.format(date);
        } catch (Exception ex) {
            Log.v(LOG_TAG, "Could not format Date to TimeOfDay", ex);
            curDateStr = "";
        }

        return curDateStr;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Era, year and day of year must all match; day of year alone would treat the same date in
        // different years as equal.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(Date dateTime) {
        Date today = Calendar.getInstance().getTime();
        return isSameDay(dateTime, today);
    }

    public static boolean isYesterday(Date dateTime) {
        Calendar yesterday = Calendar.getInstance();
        // Subtracting one day rolls over month and year boundaries, so on the first of a month
        // this compares against the last day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        return isSameDay(dateTime, yesterday.getTime());
    }
}
