/*
 * Implements the DateTime and WStringArray calls in Java on top of EngineHandles: a DateTime
 * handle maps to a Struct of named fields, and a WStringArray handle maps to a list. The getters
 * and setters read and write those fields or elements, the constructors register new handles, and
 * the delete calls free them. Time conversions and equality go through toCalendar, which builds a
 * Calendar in a fixed-offset zone from the stored fields and offsets. dateTime turns a Calendar
 * back into a new struct handle, storing the zone's offset at that moment as an hour offset and a
 * minute offset.
 */
package com.zaltero.sdk.common;

/**
 * Stand-in of the native engine behind BasicTypesModuleJNI: what the library did in C++ is done here in Java
 * (handle registry in EngineHandles); what it cannot do throws the engine's e_ErrUnsupported.
 */
public final class NativeBasicTypes {
  private NativeBasicTypes() {
  }

  public static void swig_module_init() {
  }

  public static int DateTime_day_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "day").intValue();
  }

  public static void DateTime_day_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "day", jarg3);
  }

  public static boolean DateTime_equal(long jarg1, DateTime jarg2, long jarg3, DateTime jarg4) {
    return toCalendar(jarg1, null).getTimeInMillis() == toCalendar(jarg3, null).getTimeInMillis();
  }

  public static long DateTime_getLocalTime() {
    return dateTime(java.util.Calendar.getInstance());
  }

  public static long DateTime_getUTCTime() {
    return dateTime(java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")));
  }

  public static int DateTime_hour_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "hour").intValue();
  }

  public static void DateTime_hour_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "hour", jarg3);
  }

  public static boolean DateTime_isValid(long jarg1, DateTime jarg2) {
    int month = EngineHandles.num(jarg1, "month").intValue(), day = EngineHandles.num(jarg1, "day").intValue();
    int hour = EngineHandles.num(jarg1, "hour").intValue(), minute = EngineHandles.num(jarg1, "minute").intValue();
    int second = EngineHandles.num(jarg1, "second").intValue();
    return month >= 1 && month <= 12 && day >= 1 && day <= 31 && hour >= 0 && hour < 24 && minute >= 0 && minute < 60
        && second >= 0 && second < 60;
  }

  public static int DateTime_milliseconds_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "milliseconds").intValue();
  }

  public static void DateTime_milliseconds_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "milliseconds", jarg3);
  }

  public static int DateTime_minute_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "minute").intValue();
  }

  public static void DateTime_minute_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "minute", jarg3);
  }

  public static int DateTime_month_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "month").intValue();
  }

  public static void DateTime_month_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "month", jarg3);
  }

  public static int DateTime_second_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "second").intValue();
  }

  public static void DateTime_second_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "second", jarg3);
  }

  public static void DateTime_set(long jarg1, DateTime jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, int jarg9, short jarg10, int jarg11) {
    EngineHandles.setFields(jarg1, "year", jarg3, "month", jarg4, "day", jarg5, "hour", jarg6, "minute", jarg7, "second", jarg8, "milliseconds", jarg9, "utc_minute_offset", jarg10, "year", jarg11);
  }

  public static long DateTime_toLocalTime(long jarg1, DateTime jarg2) {
    return dateTime(toCalendar(jarg1, java.util.TimeZone.getDefault()));
  }

  public static long DateTime_toUTCTime(long jarg1, DateTime jarg2) {
    return dateTime(toCalendar(jarg1, java.util.TimeZone.getTimeZone("UTC")));
  }

  public static short DateTime_utc_hour_offset_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "utc_hour_offset").shortValue();
  }

  public static void DateTime_utc_hour_offset_set(long jarg1, DateTime jarg2, short jarg3) {
    EngineHandles.setField(jarg1, "utc_hour_offset", jarg3);
  }

  public static int DateTime_utc_minute_offset_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "utc_minute_offset").intValue();
  }

  public static void DateTime_utc_minute_offset_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "utc_minute_offset", jarg3);
  }

  public static int DateTime_year_get(long jarg1, DateTime jarg2) {
    return EngineHandles.num(jarg1, "year").intValue();
  }

  public static void DateTime_year_set(long jarg1, DateTime jarg2, int jarg3) {
    EngineHandles.setField(jarg1, "year", jarg3);
  }

  public static void WStringArray_add(long jarg1, WStringArray jarg2, String jarg3) {
    EngineHandles.add(jarg1, EngineHandles.size(jarg1), jarg3);
  }

  public static String WStringArray_getAt(long jarg1, WStringArray jarg2, long jarg3) {
    return (String) EngineHandles.element(jarg1, jarg3);
  }

  public static long WStringArray_getSize(long jarg1, WStringArray jarg2) {
    return EngineHandles.size(jarg1);
  }

  public static void WStringArray_insertAt(long jarg1, WStringArray jarg2, long jarg3, String jarg4) {
    EngineHandles.add(jarg1, jarg3, jarg4);
  }

  public static void WStringArray_removeAll(long jarg1, WStringArray jarg2) {
    EngineHandles.removeAll(jarg1);
  }

  public static void WStringArray_removeAt(long jarg1, WStringArray jarg2, long jarg3) {
    EngineHandles.removeAt(jarg1, jarg3);
  }

  public static void delete_Base(long jarg1) {
    EngineHandles.free(jarg1);
  }

  public static void delete_DateTime(long jarg1) {
    EngineHandles.free(jarg1);
  }

  public static void delete_WStringArray(long jarg1) {
    EngineHandles.free(jarg1);
  }

  public static long new_DateTime__SWIG_0(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, short jarg8, int jarg9) {
    return EngineHandles.newStruct("year", jarg1, "month", jarg2, "day", jarg3, "hour", jarg4, "minute", jarg5, "second", jarg6, "milliseconds", jarg7, "utc_minute_offset", jarg8, "year", jarg9);
  }

  public static long new_DateTime__SWIG_1() {
    return EngineHandles.newStruct();
  }

  public static long new_DateTime__SWIG_2(long jarg1, DateTime jarg2) {
    return EngineHandles.copy(jarg1);
  }

  public static long new_WStringArray__SWIG_0() {
    return EngineHandles.newList();
  }

  public static long new_WStringArray__SWIG_1(long jarg1, WStringArray jarg2) {
    return EngineHandles.copy(jarg1);
  }

  public static long dateTime(java.util.Calendar c) {
    int offset = c.getTimeZone().getOffset(c.getTimeInMillis()) / 60000;
    return EngineHandles.newStruct("year", c.get(java.util.Calendar.YEAR), "month", c.get(java.util.Calendar.MONTH) + 1,
        "day", c.get(java.util.Calendar.DAY_OF_MONTH), "hour", c.get(java.util.Calendar.HOUR_OF_DAY),
        "minute", c.get(java.util.Calendar.MINUTE), "second", c.get(java.util.Calendar.SECOND),
        "milliseconds", c.get(java.util.Calendar.MILLISECOND), "utc_hour_offset", (short) (offset / 60),
        "utc_minute_offset", Math.abs(offset % 60));
  }

  /** The moment a DateTime names, as a calendar in zone (its own offset when zone is null). */
  public static java.util.Calendar toCalendar(long h, java.util.TimeZone zone) {
    int hourOffset = EngineHandles.num(h, "utc_hour_offset").intValue();
    int minuteOffset = EngineHandles.num(h, "utc_minute_offset").intValue();
    int offset = (hourOffset * 60 + (hourOffset < 0 ? -minuteOffset : minuteOffset)) * 60000;
    java.util.Calendar c = java.util.Calendar.getInstance(new java.util.SimpleTimeZone(offset, "DateTime"));
    c.clear();
    c.set(EngineHandles.num(h, "year").intValue(), EngineHandles.num(h, "month").intValue() - 1,
        EngineHandles.num(h, "day").intValue(), EngineHandles.num(h, "hour").intValue(),
        EngineHandles.num(h, "minute").intValue(), EngineHandles.num(h, "second").intValue());
    c.set(java.util.Calendar.MILLISECOND, EngineHandles.num(h, "milliseconds").intValue());
    if (zone == null) return c;
    java.util.Calendar out = java.util.Calendar.getInstance(zone);
    out.setTimeInMillis(c.getTimeInMillis());
    return out;
  }
}
