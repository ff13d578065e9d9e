/*
 * Static forwarders pass every argument unchanged to NativeBasicTypes and return its result, for a
 * date-time value, a wide-string array and the Base destructor. Instance operations take the raw
 * native pointer as a long, followed by the Java object that holds it. Constructors, conversions
 * and clock reads return a native pointer as a long, for a wrapper to adopt. Delete functions take
 * only the pointer.
 */
package com.zaltero.sdk.common;

public class BasicTypesModuleJNI {
  /**
   * Takes only the raw pointer, so after this call that pointer must not be passed to any other
   * forwarder here.
   */
  public final static void delete_DateTime(long jarg1) { NativeBasicTypes.delete_DateTime(jarg1); }
  /**
   * The nine argument types line up with the field accessors below in their declared order: seven
   * ints, then a short in eighth place like utc_hour_offset, then an int like utc_minute_offset.
   */
  public final static long new_DateTime__SWIG_0(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, short jarg8, int jarg9) { return NativeBasicTypes.new_DateTime__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9); }
  public final static long new_DateTime__SWIG_1() { return NativeBasicTypes.new_DateTime__SWIG_1(); }
  /**
   * Builds from an existing DateTime, which is given as its pointer plus its Java object.
   */
  public final static long new_DateTime__SWIG_2(long jarg1, DateTime jarg1_) { return NativeBasicTypes.new_DateTime__SWIG_2(jarg1, jarg1_); }
  /**
   * Each field has a get and set pair. The object argument travels with the pointer and keeps the
   * Java wrapper reachable for the length of the native call.
   */
  public final static int DateTime_year_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_year_get(jarg1, jarg1_); }
  public final static void DateTime_year_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_year_set(jarg1, jarg1_, jarg2); }
  public final static int DateTime_month_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_month_get(jarg1, jarg1_); }
  public final static void DateTime_month_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_month_set(jarg1, jarg1_, jarg2); }
  public final static int DateTime_day_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_day_get(jarg1, jarg1_); }
  public final static void DateTime_day_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_day_set(jarg1, jarg1_, jarg2); }
  public final static int DateTime_hour_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_hour_get(jarg1, jarg1_); }
  public final static void DateTime_hour_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_hour_set(jarg1, jarg1_, jarg2); }
  public final static int DateTime_minute_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_minute_get(jarg1, jarg1_); }
  public final static void DateTime_minute_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_minute_set(jarg1, jarg1_, jarg2); }
  public final static int DateTime_second_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_second_get(jarg1, jarg1_); }
  public final static void DateTime_second_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_second_set(jarg1, jarg1_, jarg2); }
  public final static int DateTime_milliseconds_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_milliseconds_get(jarg1, jarg1_); }
  public final static void DateTime_milliseconds_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_milliseconds_set(jarg1, jarg1_, jarg2); }
  /**
   * The UTC hour offset is the only field carried as a short; the minute offset stays an int.
   */
  public final static short DateTime_utc_hour_offset_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_utc_hour_offset_get(jarg1, jarg1_); }
  public final static void DateTime_utc_hour_offset_set(long jarg1, DateTime jarg1_, short jarg2) { NativeBasicTypes.DateTime_utc_hour_offset_set(jarg1, jarg1_, jarg2); }
  public final static int DateTime_utc_minute_offset_get(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_utc_minute_offset_get(jarg1, jarg1_); }
  public final static void DateTime_utc_minute_offset_set(long jarg1, DateTime jarg1_, int jarg2) { NativeBasicTypes.DateTime_utc_minute_offset_set(jarg1, jarg1_, jarg2); }
  public final static boolean DateTime_isValid(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_isValid(jarg1, jarg1_); }
  /**
   * These conversions return a long pointer rather than a DateTime, so the caller must wrap it and
   * decide whether the wrapper owns it.
   */
  public final static long DateTime_toLocalTime(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_toLocalTime(jarg1, jarg1_); }
  public final static long DateTime_toUTCTime(long jarg1, DateTime jarg1_) { return NativeBasicTypes.DateTime_toUTCTime(jarg1, jarg1_); }
  /**
   * The static clock reads need no existing object and likewise return a bare pointer.
   */
  public final static long DateTime_getUTCTime() { return NativeBasicTypes.DateTime_getUTCTime(); }
  public final static long DateTime_getLocalTime() { return NativeBasicTypes.DateTime_getLocalTime(); }
  public final static boolean DateTime_equal(long jarg1, DateTime jarg1_, long jarg2, DateTime jarg2_) { return NativeBasicTypes.DateTime_equal(jarg1, jarg1_, jarg2, jarg2_); }
  /**
   * Uses the same argument layout as the nine-value constructor, after the target's pointer and
   * object, so jarg9 is the short.
   */
  public final static void DateTime_set(long jarg1, DateTime jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, short jarg9, int jarg10) { NativeBasicTypes.DateTime_set(jarg1, jarg1_, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9, jarg10); }
  public final static void delete_WStringArray(long jarg1) { NativeBasicTypes.delete_WStringArray(jarg1); }
  public final static long new_WStringArray__SWIG_0() { return NativeBasicTypes.new_WStringArray__SWIG_0(); }
  public final static long new_WStringArray__SWIG_1(long jarg1, WStringArray jarg1_) { return NativeBasicTypes.new_WStringArray__SWIG_1(jarg1, jarg1_); }
  /**
   * Size and positions are longs, and getAt, insertAt and removeAt all take the position as jarg2.
   */
  public final static long WStringArray_getSize(long jarg1, WStringArray jarg1_) { return NativeBasicTypes.WStringArray_getSize(jarg1, jarg1_); }
  public final static String WStringArray_getAt(long jarg1, WStringArray jarg1_, long jarg2) { return NativeBasicTypes.WStringArray_getAt(jarg1, jarg1_, jarg2); }
  public final static void WStringArray_insertAt(long jarg1, WStringArray jarg1_, long jarg2, String jarg3) { NativeBasicTypes.WStringArray_insertAt(jarg1, jarg1_, jarg2, jarg3); }
  public final static void WStringArray_removeAt(long jarg1, WStringArray jarg1_, long jarg2) { NativeBasicTypes.WStringArray_removeAt(jarg1, jarg1_, jarg2); }
  public final static void WStringArray_removeAll(long jarg1, WStringArray jarg1_) { NativeBasicTypes.WStringArray_removeAll(jarg1, jarg1_); }
  public final static void WStringArray_add(long jarg1, WStringArray jarg1_, String jarg2) { NativeBasicTypes.WStringArray_add(jarg1, jarg1_, jarg2); }
  /**
   * Base.delete calls this only while it owns its pointer.
   */
  public final static void delete_Base(long jarg1) { NativeBasicTypes.delete_Base(jarg1); }
}
