/*
 * Wraps a native date-time record so Java code can read, set, compare and convert its fields, with
 * every call forwarding the stored native address and this object to BasicTypesModuleJNI. The
 * wrapper keeps two pieces of state: the native address and a flag saying whether the wrapper
 * frees that native object. The constructors and the getLocalTime and getUTCTime factories create
 * owning wrappers, while toLocalTime and toUTCTime create non-owning ones. Native memory is
 * released through delete, called explicitly or from finalize when the garbage collector reclaims
 * the wrapper.
 */
package com.zaltero.sdk.common;

public class DateTime {
  /**
   * Native address of the wrapped object; 0 means none, and delete resets it to 0 so later calls
   * see an empty wrapper.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object; delete clears it before freeing so
   * the native free happens at most once.
   */
  protected transient boolean swigCMemOwn;

  public DateTime(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DateTime obj) {
    // A null wrapper maps to address 0, which is how a missing argument reaches native code, as in
    // equal and the copy constructor.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static DateTime getLocalTime() {
    return new DateTime(BasicTypesModuleJNI.DateTime_getLocalTime(), true);
  }

  public static DateTime getUTCTime() {
    return new DateTime(BasicTypesModuleJNI.DateTime_getUTCTime(), true);
  }

  public synchronized void delete() {
    // Synchronized and guarded, so repeated calls, or an explicit call followed by finalize, never
    // free twice: the first call zeroes the address and the second finds 0 and does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BasicTypesModuleJNI.delete_DateTime(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean equal(DateTime date_time) {
    return BasicTypesModuleJNI.DateTime_equal(swigCPtr, this, DateTime.getCPtr(date_time), date_time);
  }

  protected void finalize() {
    delete();
  }

  public int getDay() {
    return BasicTypesModuleJNI.DateTime_day_get(swigCPtr, this);
  }

  public int getHour() {
    return BasicTypesModuleJNI.DateTime_hour_get(swigCPtr, this);
  }

  public int getMilliseconds() {
    return BasicTypesModuleJNI.DateTime_milliseconds_get(swigCPtr, this);
  }

  public int getMinute() {
    return BasicTypesModuleJNI.DateTime_minute_get(swigCPtr, this);
  }

  public int getMonth() {
    return BasicTypesModuleJNI.DateTime_month_get(swigCPtr, this);
  }

  public int getSecond() {
    return BasicTypesModuleJNI.DateTime_second_get(swigCPtr, this);
  }

  public short getUtc_hour_offset() {
    return BasicTypesModuleJNI.DateTime_utc_hour_offset_get(swigCPtr, this);
  }

  public int getUtc_minute_offset() {
    return BasicTypesModuleJNI.DateTime_utc_minute_offset_get(swigCPtr, this);
  }

  public int getYear() {
    return BasicTypesModuleJNI.DateTime_year_get(swigCPtr, this);
  }

  public boolean isValid() {
    return BasicTypesModuleJNI.DateTime_isValid(swigCPtr, this);
  }

  public void set(int year, int month, int day, int hour, int minute, int second, int milliseconds, short uthourOffset, int utminuteOffset) {
    BasicTypesModuleJNI.DateTime_set(swigCPtr, this, year, month, day, hour, minute, second, milliseconds, uthourOffset, utminuteOffset);
  }

  public void setDay(int value) {
    BasicTypesModuleJNI.DateTime_day_set(swigCPtr, this, value);
  }

  public void setHour(int value) {
    BasicTypesModuleJNI.DateTime_hour_set(swigCPtr, this, value);
  }

  public void setMilliseconds(int value) {
    BasicTypesModuleJNI.DateTime_milliseconds_set(swigCPtr, this, value);
  }

  public void setMinute(int value) {
    BasicTypesModuleJNI.DateTime_minute_set(swigCPtr, this, value);
  }

  public void setMonth(int value) {
    BasicTypesModuleJNI.DateTime_month_set(swigCPtr, this, value);
  }

  public void setSecond(int value) {
    BasicTypesModuleJNI.DateTime_second_set(swigCPtr, this, value);
  }

  public void setUtc_hour_offset(short value) {
    BasicTypesModuleJNI.DateTime_utc_hour_offset_set(swigCPtr, this, value);
  }

  public void setUtc_minute_offset(int value) {
    BasicTypesModuleJNI.DateTime_utc_minute_offset_set(swigCPtr, this, value);
  }

  public void setYear(int value) {
    BasicTypesModuleJNI.DateTime_year_set(swigCPtr, this, value);
  }

  public DateTime toLocalTime() {
    // Passes false as the ownership flag, so delete or finalize on the result only clears its
    // address and never frees the native object.
    return new DateTime(BasicTypesModuleJNI.DateTime_toLocalTime(swigCPtr, this), false);
  }

  public DateTime toUTCTime() {
    return new DateTime(BasicTypesModuleJNI.DateTime_toUTCTime(swigCPtr, this), false);
  }

  public DateTime(int year, int month, int day, int hour, int minute, int second, int milliseconds, short uthourOffset, int utminuteOffset) {
    // Builds an owning wrapper; the fields go straight to native code in the same order as set,
    // with the UTC hour offset as a short and the minute offset as an int.
    this(BasicTypesModuleJNI.new_DateTime__SWIG_0(year, month, day, hour, minute, second, milliseconds, uthourOffset, utminuteOffset), true);
  }

  public DateTime() {
    this(BasicTypesModuleJNI.new_DateTime__SWIG_1(), true);
  }

  public DateTime(DateTime date_time) {
    this(BasicTypesModuleJNI.new_DateTime__SWIG_2(DateTime.getCPtr(date_time), date_time), true);
  }

}
