/*
 * Java handle for a native ButtonItem record, reached through ActionCallbackModuleJNI. Each getter
 * and setter passes the stored native pointer with the call, so the object works only while that
 * pointer is nonzero. The no-argument, field-by-field and copy constructors create a new native
 * object that this handle owns. The public (long, boolean) constructor wraps an existing pointer
 * with the ownership the caller states. delete frees native memory at most once and only when
 * owned; finalize calls it as a fallback.
 */
package com.zaltero.sdk;

import android.graphics.Bitmap;

public class ButtonItem {
  /**
   * Native address; becomes 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * When true, delete must free the native object; when false, the native side keeps it.
   */
  protected transient boolean swigCMemOwn;

  public ButtonItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ButtonItem obj) {
    // Returns 0 for a null item, so JNI calls receive a null native pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that an explicit delete and the finalizer cannot free the same native object
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so a repeated call cannot free again.
        swigCMemOwn = false;
        ActionCallbackModuleJNI.delete_ButtonItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
      delete();
  }

  public Bitmap getBitmap() {
    return ActionCallbackModuleJNI.ButtonItem_bitmap_get(swigCPtr, this);
  }

  public String getEnable() {
    return ActionCallbackModuleJNI.ButtonItem_enable_get(swigCPtr, this);
  }

  public String getExec() {
    return ActionCallbackModuleJNI.ButtonItem_exec_get(swigCPtr, this);
  }

  public String getLabel() {
    return ActionCallbackModuleJNI.ButtonItem_label_get(swigCPtr, this);
  }

  public String getMarked() {
    return ActionCallbackModuleJNI.ButtonItem_marked_get(swigCPtr, this);
  }

  public String getName() {
    return ActionCallbackModuleJNI.ButtonItem_name_get(swigCPtr, this);
  }

  public int getPos() {
    return ActionCallbackModuleJNI.ButtonItem_pos_get(swigCPtr, this);
  }

  public String getTooltip() {
    return ActionCallbackModuleJNI.ButtonItem_tooltip_get(swigCPtr, this);
  }

  public void set(String name, int pos, String label, String exec, String enable, String marked, String tooltip, Bitmap bitmap) {
    ActionCallbackModuleJNI.ButtonItem_set(swigCPtr, this, name, pos, label, exec, enable, marked, tooltip, bitmap);
  }

  public void setBitmap(Bitmap value) {
    ActionCallbackModuleJNI.ButtonItem_bitmap_set(swigCPtr, this, value);
  }

  public void setEnable(String value) {
    ActionCallbackModuleJNI.ButtonItem_enable_set(swigCPtr, this, value);
  }

  public void setExec(String value) {
    ActionCallbackModuleJNI.ButtonItem_exec_set(swigCPtr, this, value);
  }

  public void setLabel(String value) {
    ActionCallbackModuleJNI.ButtonItem_label_set(swigCPtr, this, value);
  }

  public void setMarked(String value) {
    ActionCallbackModuleJNI.ButtonItem_marked_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    ActionCallbackModuleJNI.ButtonItem_name_set(swigCPtr, this, value);
  }

  public void setPos(int value) {
    ActionCallbackModuleJNI.ButtonItem_pos_set(swigCPtr, this, value);
  }

  public void setTooltip(String value) {
    ActionCallbackModuleJNI.ButtonItem_tooltip_set(swigCPtr, this, value);
  }

  public ButtonItem() {
    this(ActionCallbackModuleJNI.new_ButtonItem__SWIG_0(), true);
  }

  public ButtonItem(String name, int pos, String label, String exec, String enable, String marked, String tooltip, Bitmap bitmap) {
    this(ActionCallbackModuleJNI.new_ButtonItem__SWIG_1(name, pos, label, exec, enable, marked, tooltip, bitmap), true);
  }

  public ButtonItem(ButtonItem other) {
    // A null source is passed to the native copy as pointer 0.
    this(ActionCallbackModuleJNI.new_ButtonItem__SWIG_2(getCPtr(other), other), true);
  }

}
