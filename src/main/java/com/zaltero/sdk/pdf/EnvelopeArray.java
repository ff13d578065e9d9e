/*
 * Array of native envelopes on a BasicArray base, with add, find, index access and range edits all
 * forwarded through SecurityModuleJNI. Elements are passed in by their native address through
 * Envelope.getCPtr, and each read through getAt yields a fresh, owning Envelope wrapper. delete
 * frees the native array once, and only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.fxcrt.BasicArray;

public class EnvelopeArray extends BasicArray {
  private transient long swigCPtr;

  public EnvelopeArray(long cPtr, boolean cMemoryOwn) {
    super(SecurityModuleJNI.EnvelopeArray_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(EnvelopeArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A null value is sent as address zero.
   */
  public boolean add(Envelope value) {
    return SecurityModuleJNI.EnvelopeArray_add(swigCPtr, this, Envelope.getCPtr(value), value);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SecurityModuleJNI.delete_EnvelopeArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public int find(Envelope value, int start) {
    return SecurityModuleJNI.EnvelopeArray_find(swigCPtr, this, Envelope.getCPtr(value), value, start);
  }

  /**
   * Ownership true means each returned Envelope is a separate wrapper that frees its own native
   * object, so calling getAt twice for the same index yields two wrappers.
   */
  public Envelope getAt(int index) {
    return new Envelope(SecurityModuleJNI.EnvelopeArray_getAt(swigCPtr, this, index), true);
  }

  public int getSize() {
    return SecurityModuleJNI.EnvelopeArray_getSize(swigCPtr, this);
  }

  public int getUpperBound() {
    return SecurityModuleJNI.EnvelopeArray_getUpperBound(swigCPtr, this);
  }

  /**
   * This insertAt takes a single value and a count, while the other overload splices in a whole
   * BasicArray.
   */
  public boolean insertAt(int start, Envelope value, int count) {
    return SecurityModuleJNI.EnvelopeArray_insertAt__SWIG_0(swigCPtr, this, start, Envelope.getCPtr(value), value, count);
  }

  public void removeAll() {
    SecurityModuleJNI.EnvelopeArray_removeAll(swigCPtr, this);
  }

  public boolean removeAt(int start, int count) {
    return SecurityModuleJNI.EnvelopeArray_removeAt(swigCPtr, this, start, count);
  }

  public boolean setAt(int index, Envelope value) {
    return SecurityModuleJNI.EnvelopeArray_setAt(swigCPtr, this, index, Envelope.getCPtr(value), value);
  }

  public boolean setAtGrow(int index, Envelope value) {
    return SecurityModuleJNI.EnvelopeArray_setAtGrow(swigCPtr, this, index, Envelope.getCPtr(value), value);
  }

  public boolean setSize(int size, int granularity) {
    return SecurityModuleJNI.EnvelopeArray_setSize(swigCPtr, this, size, granularity);
  }

  /**
   * The arr pointer comes from BasicArray.getCPtr, so the compiler accepts any BasicArray subtype
   * here.
   */
  public boolean insertAt(int start, BasicArray arr) {
    return SecurityModuleJNI.EnvelopeArray_insertAt__SWIG_1(swigCPtr, this, start, BasicArray.getCPtr(arr), arr);
  }

  public EnvelopeArray() {
    this(SecurityModuleJNI.new_EnvelopeArray__SWIG_0(), true);
  }

  public EnvelopeArray(EnvelopeArray other) {
    this(SecurityModuleJNI.new_EnvelopeArray__SWIG_1(getCPtr(other), other), true);
  }

}
