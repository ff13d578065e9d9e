/*
 * Converts between java.util.Date and the SDK's DateTime, parses PDF date strings, and converts
 * rectangles and opacity values. Date conversions run through Calendar in the default time zone.
 */
package com.zaltero.uiextensions.utils;

import android.graphics.Rect;
import android.graphics.RectF;

import com.zaltero.sdk.common.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/** Dates of PDF documents, unique names and rectangle conversions. */
public class AppDmUtil {

    /** A new unique name; the separator replaces the dashes when given. */
    public static String randomUUID(String separator) {
        String uuid = UUID.randomUUID().toString();
        // An empty separator strips the dashes, giving 32 hex characters; null keeps the standard
        // 36-character form.
        return separator != null ? uuid.replace("-", separator) : uuid;
    }

    public static String formatJavaDate(String format, Date date) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String formatDocumentDate(String format, DateTime dateTime) {
        Date date = documentDateToJavaDate(dateTime);
        return date == null ? "" : formatJavaDate(format, date);
    }

    public static DateTime currentDateToDocumentDate() {
        return javaDateToDocumentDate(new Date());
    }

    public static DateTime javaDateToDocumentDate(Date date) {
        if (date == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int offsetMinutes = TimeZone.getDefault().getOffset(date.getTime()) / 60000;
        // Calendar months start at 0, hence the +1. The zone offset at that instant, daylight
        // saving included, goes in as signed hours and unsigned minutes: -330 minutes gives -5 and
        // 30.
        return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0,
                (short) (offsetMinutes / 60), Math.abs(offsetMinutes % 60));
    }

    public static Date documentDateToJavaDate(DateTime dateTime) {
        // Year 0 is taken as an unset date and gives null, which formatDocumentDate turns into an
        // empty string.
        if (dateTime == null || dateTime.getYear() == 0) return null;
        Calendar c = Calendar.getInstance();
        // clear() drops the milliseconds that getInstance() carries. The DateTime's own offset is
        // not read, so the fields count as local time in the default zone.
        c.clear();
        c.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), dateTime.getHour(),
                dateTime.getMinute(), dateTime.getSecond());
        return c.getTime();
    }

    /** Reads a PDF date string "D:YYYYMMDDHHmmSS..." (the "D:" and the later fields are optional). */
    public static DateTime parseDocumentDate(String date) {
        if (date == null) return null;
        String s = date.startsWith("D:") ? date.substring(2) : date;
        if (s.length() < 4) return null;
        try {
            int[] fields = {0, 1, 1, 0, 0, 0};
            int[] lengths = {4, 2, 2, 2, 2, 2};
            int pos = 0;
            // Reads fields of 4, 2, 2, 2, 2 and 2 digits in turn while a full field remains. An
            // 8-digit string fills year, month and day and leaves the time at 0. A 7-digit string
            // reads only year and month and drops its last digit. Missing month and day stay 1,
            // any zone suffix is skipped, and the offset is 0.
            for (int i = 0; i < fields.length && pos + lengths[i] <= s.length(); i++) {
                fields[i] = Integer.parseInt(s.substring(pos, pos + lengths[i]));
                pos += lengths[i];
            }
            return new DateTime(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], 0, (short) 0, 0);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Rect rectFToRect(RectF rectF) {
        // Left and top are truncated and right and bottom are rounded up, so for non-negative
        // values the result covers the float rectangle. For example, 0.5, 1.2, 3.1, 4.0 becomes 0,
        // 1, 4, 4.
        return new Rect((int) rectF.left, (int) rectF.top, (int) Math.ceil(rectF.right), (int) Math.ceil(rectF.bottom));
    }

    public static Rect rectFToRect(com.zaltero.sdk.common.fxcrt.RectF rectF) {
        return new Rect((int) rectF.getLeft(), (int) rectF.getTop(), (int) Math.ceil(rectF.getRight()), (int) Math.ceil(rectF.getBottom()));
    }

    public static RectF rectToRectF(Rect rect) {
        return new RectF(rect);
    }

    /** An opacity in percent (0..100) as 0..255. */
    public static int opacity100To255(int opacity) {
        // 50 gives 127.5, which rounds to 128; 100 gives 255.
        return Math.round(opacity * 255f / 100f);
    }
}
