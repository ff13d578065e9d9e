/*
 * Formats and parses dates with fixed patterns held in shared static SimpleDateFormat instances,
 * and with language-dependent patterns built on each call from the default locale. Every method
 * that touches a shared formatter is static synchronized, so it locks on the class and no
 * formatter is used by two threads at once. addDays and now use no formatter and are not
 * synchronized. Every parse method starts a ParsePosition at 0, so unparseable text yields null
 * instead of an exception, and any text after a matching prefix is ignored.
 */
package com.fx.security.rms.template;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    /**
     * Used by parseDate, which receives unpadded text from DateTimeDialog.getSelectedDate, such as
     * a month of 3; numeric fields still parse without leading zeros.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private static DateFormat yearFormat = new SimpleDateFormat("yyyy");
    private static DateFormat monthFormat = new SimpleDateFormat("MM");
    private static DateFormat dayFormat = new SimpleDateFormat("dd");
    private static DateFormat hourFormat = new SimpleDateFormat("HH");
    private static DateFormat minuteFormat = new SimpleDateFormat("mm");
    private static DateFormat secondFormat = new SimpleDateFormat("ss");

    private static DateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");

    public static synchronized String formatIso(Date date) {
        return isoDateTimeFormat.format(date);
    }

    /**
     * Changes the given Date in place and returns that same object, so the caller's argument
     * changes too. It works in whole seconds: for 1,000,500 ms and days 1, the 1000 seconds become
     * 87,400, and the result is 87,400,000 ms, so the extra 500 ms are dropped. A null date raises
     * an exception inside the try block, and the method then returns null.
     */
    public static Date addDays(Date date, int days) {
        try {
            long secondTime = date.getTime() / 1000;
            long targetSecondTime = secondTime + days * 24 * 60 * 60;
            date.setTime(targetSecondTime * 1000);

            return date;
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized Date parseIsoDateTime(String s) {
        ParsePosition pp = new ParsePosition(0);
        return
                isoDateTimeFormat.parse(s, pp);
    }

    /**
     * Chooses its pattern from the default locale's language on each call. The languages ja and zh
     * use the year-month-day pattern with CJK unit characters. Every other language uses a short
     * month name, day and year, with the month name read in the default locale.
     */
    public static synchronized Date parseLocalizedDate(String s) {
        ParsePosition pp = new ParsePosition(0);
        DateFormat dateFormat;
        String language = Locale.getDefault().getLanguage();
        if ("ja".equals(language) || "zh".equals(language)) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        }
        return dateFormat.parse(s, pp);
    }


    public static synchronized Date parseDate(String s) {
        ParsePosition pp = new ParsePosition(0);
        return
                dateFormat.parse(s, pp);
    }

    public static Date now() {
        return new Date();
    }


    /**
     * Only hour and minute are read, so the result's date fields do not come from the input.
     */
    public static synchronized Date parseTime(String s) {
        ParsePosition pp = new ParsePosition(0);
        return timeFormat.parse(s, pp);
    }

    /**
     * Makes the same language choice as parseLocalizedDate and adds a 24-hour HH:mm time after a
     * space.
     */
    public static synchronized Date parseLocalizedDateTime(String s) {
        ParsePosition pp = new ParsePosition(0);
        DateFormat dateFormat;
        String language = Locale.getDefault().getLanguage();
        if ("ja".equals(language) || "zh".equals(language)) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        }
        return dateFormat.parse(s, pp);
    }

    /**
     * Uses the same per-language patterns as parseLocalizedDate, so parseLocalizedDate can read
     * this output back under the same default locale.
     */
    public static synchronized String formatDateLong(Date date) {
        DateFormat dateFormat;
        String language = Locale.getDefault().getLanguage();
        if ("ja".equals(language) || "zh".equals(language)) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        }
        return
                dateFormat.format(date);
    }

    /**
     * The output uses the same HH:mm pattern that parseTime reads.
     */
    public static synchronized String formatTime(Date date) {
        return timeFormat.format(date);
    }

    public static synchronized String formatTimeWithSeconds(Date date) {
        return hourMinuteSecondFormat.format(date);
    }

    /**
     * Uses the same patterns as formatDateLong, so the two methods return identical text.
     */
    public static synchronized String formatDateShort(Date date) {
        DateFormat dateFormat;
        String language = Locale.getDefault().getLanguage();
        if ("ja".equals(language) || "zh".equals(language)) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        } else {
            dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        }
        return
                dateFormat.format(date);
    }

    /**
     * Each single-field formatter returns one zero-padded field; for example, the 5th day gives
     * "05" from formatDay, and formatYear gives four digits.
     */
    public static synchronized String formatYear(Date date) {
        return yearFormat.format(date);
    }


    public static synchronized String formatMonth(Date date) {
        return monthFormat.format(date);
    }

    public static synchronized String formatDay(Date date) {
        return dayFormat.format(date);
    }

    public static synchronized String formatHour(Date date) {
        return hourFormat.format(date);
    }

    public static synchronized String formatMinute(Date date) {
        return minuteFormat.format(date);
    }

    public static synchronized String formatSecond(Date date) {
        return secondFormat.format(date);
    }
}
