/*
 * Holds a native rich-text style record whose font, text size, text colour and mark style are read
 * and written field by field through AnnotsModuleJNI. The no-argument constructor allocates an
 * owned record, and delete frees it only while this wrapper still owns it.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Font;

/**
 * Wrapper of the engine's RichTextStyle; calls go to AnnotsModuleJNI.
 */
public class RichTextStyle extends Base {
  private transient long swigCPtr;

  public RichTextStyle(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(RichTextStyle obj) {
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
        AnnotsModuleJNI.delete_RichTextStyle(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public RichTextStyle() {
    // Passing true makes this wrapper the owner of the new native record, which it frees in delete
    // or finalize.
    this(AnnotsModuleJNI.new_RichTextStyle__SWIG_0(), true);
  }

  public void setFont(Font value) {
    AnnotsModuleJNI.RichTextStyle_font_set(swigCPtr, this, Font.getCPtr(value), value);
  }

  public Font getFont() {
    long cPtr = AnnotsModuleJNI.RichTextStyle_font_get(swigCPtr, this);
    // The font wrapper does not own its handle (false), so deleting it leaves the style's font in
    // place; a zero pointer gives null.
    return (cPtr == 0) ? null : new Font(cPtr, false);
  }

  public void setText_size(float value) {
    AnnotsModuleJNI.RichTextStyle_text_size_set(swigCPtr, this, value);
  }

  public float getText_size() {
    return AnnotsModuleJNI.RichTextStyle_text_size_get(swigCPtr, this);
  }

  public void setText_color(int value) {
    AnnotsModuleJNI.RichTextStyle_text_color_set(swigCPtr, this, value);
  }

  public int getText_color() {
    return AnnotsModuleJNI.RichTextStyle_text_color_get(swigCPtr, this);
  }

  public void setMark_style(int value) {
    AnnotsModuleJNI.RichTextStyle_mark_style_set(swigCPtr, this, value);
  }

}
