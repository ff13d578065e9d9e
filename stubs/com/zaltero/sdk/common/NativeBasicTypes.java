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

  public static int DateTime_day_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "day").intValue();
  }

  public static void DateTime_day_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "day", jarg3);
  }

  public static boolean DateTime_equal(long jarg1, com.zaltero.sdk.common.DateTime jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long DateTime_getLocalTime() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long DateTime_getUTCTime() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int DateTime_hour_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "hour").intValue();
  }

  public static void DateTime_hour_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "hour", jarg3);
  }

  public static boolean DateTime_isValid(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int DateTime_milliseconds_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "milliseconds").intValue();
  }

  public static void DateTime_milliseconds_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "milliseconds", jarg3);
  }

  public static int DateTime_minute_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "minute").intValue();
  }

  public static void DateTime_minute_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "minute", jarg3);
  }

  public static int DateTime_month_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "month").intValue();
  }

  public static void DateTime_month_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "month", jarg3);
  }

  public static int DateTime_second_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "second").intValue();
  }

  public static void DateTime_second_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "second", jarg3);
  }

  public static void DateTime_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, int jarg9, short jarg10, int jarg11) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "year", jarg3, "month", jarg4, "day", jarg5, "hour", jarg6, "minute", jarg7, "second", jarg8, "milliseconds", jarg9, "utc_minute_offset", jarg10, "year", jarg11);
  }

  public static long DateTime_toLocalTime(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long DateTime_toUTCTime(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static short DateTime_utc_hour_offset_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "utc_hour_offset").shortValue();
  }

  public static void DateTime_utc_hour_offset_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, short jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "utc_hour_offset", jarg3);
  }

  public static int DateTime_utc_minute_offset_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "utc_minute_offset").intValue();
  }

  public static void DateTime_utc_minute_offset_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "utc_minute_offset", jarg3);
  }

  public static int DateTime_year_get(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "year").intValue();
  }

  public static void DateTime_year_set(long jarg1, com.zaltero.sdk.common.DateTime jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "year", jarg3);
  }

  public static void WStringArray_add(long jarg1, com.zaltero.sdk.common.WStringArray jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), jarg3);
  }

  public static String WStringArray_getAt(long jarg1, com.zaltero.sdk.common.WStringArray jarg2, long jarg3) {
    return (String) com.zaltero.sdk.common.EngineHandles.element(jarg1, jarg3);
  }

  public static long WStringArray_getSize(long jarg1, com.zaltero.sdk.common.WStringArray jarg2) {
    return (long) com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static void WStringArray_insertAt(long jarg1, com.zaltero.sdk.common.WStringArray jarg2, long jarg3, String jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, jarg3, jarg4);
  }

  public static void WStringArray_removeAll(long jarg1, com.zaltero.sdk.common.WStringArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static void WStringArray_removeAt(long jarg1, com.zaltero.sdk.common.WStringArray jarg2, long jarg3) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3);
  }

  public static void delete_Base(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_DateTime(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_WStringArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_DateTime__SWIG_0(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, short jarg8, int jarg9) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("year", jarg1, "month", jarg2, "day", jarg3, "hour", jarg4, "minute", jarg5, "second", jarg6, "milliseconds", jarg7, "utc_minute_offset", jarg8, "year", jarg9);
  }

  public static long new_DateTime__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_DateTime__SWIG_2(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_WStringArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_WStringArray__SWIG_1(long jarg1, com.zaltero.sdk.common.WStringArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
