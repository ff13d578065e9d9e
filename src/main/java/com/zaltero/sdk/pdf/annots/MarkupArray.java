/*
 * Wraps a native list of Markup annotations held through the swigCPtr handle. Size queries,
 * indexed reads and appends each pass that handle and this object to AnnotsModuleJNI. delete frees
 * the native list only while this wrapper still owns it.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's MarkupArray; calls go to AnnotsModuleJNI.
 */
public class MarkupArray extends Base {
  private transient long swigCPtr;

  public MarkupArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper gives pointer 0, so an absent array reaches native calls as a zero handle.
   */
  public static long getCPtr(MarkupArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_MarkupArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return AnnotsModuleJNI.MarkupArray_getSize(swigCPtr, this);
  }

  public Markup getAt(long index) {
    // Each call builds a new owning Markup wrapper, so every returned object frees its own native
    // handle when deleted or finalized.
    return new Markup(AnnotsModuleJNI.MarkupArray_getAt(swigCPtr, this, index), true);
  }

  public void add(Markup element) {
    AnnotsModuleJNI.MarkupArray_add(swigCPtr, this, Markup.getCPtr(element), element);
  }

}
