package com.zaltero.sdk.common;

/**
 * Instance calls take the raw pointer followed by its Java wrapper; passing the wrapper keeps it
 * reachable, so its finalizer cannot free the native object mid-call.
 */
public class BasicTypesModuleJNI {
  public final static native void delete_DateTime(long jarg1);
  /**
   * The eighth value is a short, as utc_hour_offset is; the rest are int. DateTime_set has the
   * same type sequence after its object pointer.
   */
  public final static native long new_DateTime__SWIG_0(int jarg1, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, short jarg8, int jarg9);
  public final static native long new_DateTime__SWIG_1();
  public final static native long new_DateTime__SWIG_2(long jarg1, DateTime jarg1_);
  public final static native int DateTime_year_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_year_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native int DateTime_month_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_month_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native int DateTime_day_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_day_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native int DateTime_hour_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_hour_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native int DateTime_minute_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_minute_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native int DateTime_second_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_second_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native int DateTime_milliseconds_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_milliseconds_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native short DateTime_utc_hour_offset_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_utc_hour_offset_set(long jarg1, DateTime jarg1_, short jarg2);
  public final static native int DateTime_utc_minute_offset_get(long jarg1, DateTime jarg1_);
  public final static native void DateTime_utc_minute_offset_set(long jarg1, DateTime jarg1_, int jarg2);
  public final static native boolean DateTime_isValid(long jarg1, DateTime jarg1_);
  public final static native long DateTime_toLocalTime(long jarg1, DateTime jarg1_);
  public final static native long DateTime_toUTCTime(long jarg1, DateTime jarg1_);
  public final static native long DateTime_getUTCTime();
  public final static native long DateTime_getLocalTime();
  /**
   * Compares two objects, so both pointer and wrapper pairs are passed.
   */
  public final static native boolean DateTime_equal(long jarg1, DateTime jarg1_, long jarg2, DateTime jarg2_);
  public final static native void DateTime_set(long jarg1, DateTime jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, short jarg9, int jarg10);
  public final static native void delete_WStringArray(long jarg1);
  public final static native long new_WStringArray__SWIG_0();
  public final static native long new_WStringArray__SWIG_1(long jarg1, WStringArray jarg1_);
  /**
   * Sizes and indices cross as Java long, not int.
   */
  public final static native long WStringArray_getSize(long jarg1, WStringArray jarg1_);
  public final static native String WStringArray_getAt(long jarg1, WStringArray jarg1_, long jarg2);
  public final static native void WStringArray_insertAt(long jarg1, WStringArray jarg1_, long jarg2, String jarg3);
  public final static native void WStringArray_removeAt(long jarg1, WStringArray jarg1_, long jarg2);
  public final static native void WStringArray_removeAll(long jarg1, WStringArray jarg1_);
  public final static native void WStringArray_add(long jarg1, WStringArray jarg1_, String jarg2);
  /**
   * Takes only the pointer, like every delete_ function here; Base.delete() calls it at most once
   * per owned object.
   */
  public final static native void delete_Base(long jarg1);
}
