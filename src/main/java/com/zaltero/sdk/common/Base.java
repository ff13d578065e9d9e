/*
 * Holds a native pointer and an ownership flag; delete, called directly or from finalize, frees
 * the native object only when owned, then zeroes the pointer so that repeat calls do nothing.
 */
package com.zaltero.sdk.common;

public class Base {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public Base(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Base obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BasicTypesModuleJNI.delete_Base(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
