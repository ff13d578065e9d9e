/*
 * Represents one page under the editor and forwards pointer input and paragraph work to
 * EditorModuleJNI. Mouse down, move, up and long press take page coordinates and return the native
 * boolean result. A paragraph can be created with addNewParagraphAtPos and read with
 * getActiveParagraph. It can then be ended with endEditing, deactivated or deleted. Each getter
 * that returns a page or paragraph wraps the native result in a new owned object, so the caller
 * deletes each wrapper separately.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.RectF;

/**
 * Wrapper of the engine's EditorPage; calls go to EditorModuleJNI.
 */
public class EditorPage extends Base {
  private transient long swigCPtr;

  public EditorPage(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(EditorPage obj) {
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
        EditorModuleJNI.delete_EditorPage(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return EditorModuleJNI.EditorPage_isEmpty(swigCPtr, this);
  }

  /**
   * Builds an owned PDFPage around whatever handle comes back. No null check is made, so a 0
   * handle still yields a wrapper.
   */
  public PDFPage getPage() {
    return new PDFPage(EditorModuleJNI.EditorPage_getPage(swigCPtr, this), true);
  }

  public boolean isEditing() {
    return EditorModuleJNI.EditorPage_isEditing(swigCPtr, this);
  }

  /**
   * Returns a fresh owned wrapper on every call. Two calls give two Java objects, each of which
   * frees its own handle.
   */
  public EditorParagraphRich getActiveParagraph() {
    return new EditorParagraphRich(EditorModuleJNI.EditorPage_getActiveParagraph(swigCPtr, this), true);
  }

  public EditorParagraphRich getNewAddedParagraph() {
    return new EditorParagraphRich(EditorModuleJNI.EditorPage_getNewAddedParagraph(swigCPtr, this), true);
  }

  public boolean hasParagraphAtPoint(float x, float y) {
    return EditorModuleJNI.EditorPage_hasParagraphAtPoint(swigCPtr, this, x, y);
  }

  public boolean onMouseDown(float x, float y) {
    return EditorModuleJNI.EditorPage_onMouseDown(swigCPtr, this, x, y);
  }

  public boolean onMouseMove(float x, float y) {
    return EditorModuleJNI.EditorPage_onMouseMove(swigCPtr, this, x, y);
  }

  public boolean onMouseUp(float x, float y) {
    return EditorModuleJNI.EditorPage_onMouseUp(swigCPtr, this, x, y);
  }

  public boolean onLongPress(float x, float y) {
    return EditorModuleJNI.EditorPage_onLongPress(swigCPtr, this, x, y);
  }

  public void startRealEditing() {
    EditorModuleJNI.EditorPage_startRealEditing(swigCPtr, this);
  }

  /**
   * The keep flag is passed unchanged to the native side, which decides what ending the edit does
   * with it.
   */
  public void endEditing(boolean keep) {
    EditorModuleJNI.EditorPage_endEditing(swigCPtr, this, keep);
  }

  public void deactiveParagraph() {
    EditorModuleJNI.EditorPage_deactiveParagraph(swigCPtr, this);
  }

  /**
   * font_name goes as a Java String, while font_size, text_color and alignment are handed on
   * unchanged. The result is owned and freed when that wrapper is deleted.
   */
  public EditorParagraphRich addNewParagraphAtPos(float x, float y, String font_name, float font_size, int text_color, int alignment) {
    return new EditorParagraphRich(EditorModuleJNI.EditorPage_addNewParagraphAtPos(swigCPtr, this, x, y, font_name, font_size, text_color, alignment), true);
  }

  /**
   * The rectangle goes by pointer through RectF.getCPtr, so a null rect passes 0. resize_type is
   * forwarded as a raw int.
   */
  public void commitResizeRect(RectF rect, int resize_type) {
    EditorModuleJNI.EditorPage_commitResizeRect(swigCPtr, this, RectF.getCPtr(rect), rect, resize_type);
  }

  public void deleteActiveParagraph() {
    EditorModuleJNI.EditorPage_deleteActiveParagraph(swigCPtr, this);
  }

}
