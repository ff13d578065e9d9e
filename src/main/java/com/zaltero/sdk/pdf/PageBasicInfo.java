/*
 * Reads and writes three fields of a native page record (width, height and rotation) through
 * PDFModuleJNI. Nothing is stored in Java, so every get goes back to the native field, and a set
 * is visible to any other wrapper of the same handle.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's PageBasicInfo; calls go to PDFModuleJNI.
 */
public class PageBasicInfo extends Base {
  private transient long swigCPtr;

  public PageBasicInfo(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PageBasicInfo obj) {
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
        PDFModuleJNI.delete_PageBasicInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Written straight into the native field. Java applies no range check, so negative or zero
   * values pass through as given.
   */
  public void setWidth(float value) {
    PDFModuleJNI.PageBasicInfo_width_set(swigCPtr, this, value);
  }

  public float getWidth() {
    return PDFModuleJNI.PageBasicInfo_width_get(swigCPtr, this);
  }

  public void setHeight(float value) {
    PDFModuleJNI.PageBasicInfo_height_set(swigCPtr, this, value);
  }

  public float getHeight() {
    return PDFModuleJNI.PageBasicInfo_height_get(swigCPtr, this);
  }

  /**
   * Rotation travels as a plain int. Any value is forwarded unchanged, and its meaning is decided
   * on the native side.
   */
  public void setRotation(int value) {
    PDFModuleJNI.PageBasicInfo_rotation_set(swigCPtr, this, value);
  }

  public int getRotation() {
    return PDFModuleJNI.PageBasicInfo_rotation_get(swigCPtr, this);
  }

}
