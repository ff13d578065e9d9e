/*
 * Stores a pair of int colors in a native struct, read and written field by field or together
 * through set. Constructors own what they create, and delete frees the struct at most once by
 * clearing the flag before the native free.
 */
package com.zaltero.sdk.pdf.annots;

public class ShadingColor {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ShadingColor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ShadingColor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Fallback release when the wrapper is collected without an explicit delete.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_ShadingColor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getFirst_color() {
    return AnnotsModuleJNI.ShadingColor_first_color_get(swigCPtr, this);
  }

  public int getSecond_color() {
    return AnnotsModuleJNI.ShadingColor_second_color_get(swigCPtr, this);
  }

  public void set(int first_color, int second_color) {
    AnnotsModuleJNI.ShadingColor_set(swigCPtr, this, first_color, second_color);
  }

  public void setFirst_color(int value) {
    AnnotsModuleJNI.ShadingColor_first_color_set(swigCPtr, this, value);
  }

  public void setSecond_color(int value) {
    AnnotsModuleJNI.ShadingColor_second_color_set(swigCPtr, this, value);
  }

  /**
   * Allocates a native pair from the two colors; the wrapper owns it.
   */
  public ShadingColor(int first_color, int second_color) {
    this(AnnotsModuleJNI.new_ShadingColor__SWIG_0(first_color, second_color), true);
  }

  public ShadingColor() {
    this(AnnotsModuleJNI.new_ShadingColor__SWIG_1(), true);
  }

  /**
   * Constructs natively from other's pointer and wrapper; the new wrapper owns what comes back.
   */
  public ShadingColor(ShadingColor other) {
    this(AnnotsModuleJNI.new_ShadingColor__SWIG_2(ShadingColor.getCPtr(other), other), true);
  }

}
