/*
 * Wraps a native text graphics object and forwards calls to GraphicsModuleJNI. It reads and writes
 * the text content and gives per-character count, position, width and height by index. It also
 * gets and sets a TextState, and both of those calls need a PDFPage. create returns a non-owning
 * wrapper, or null when native creation yields 0.
 */
package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.pdf.PDFPage;

public class TextObject extends GraphicsObject {
  private transient long swigCPtr;

  public TextObject(long cPtr, boolean cMemoryOwn) {
    super(GraphicsModuleJNI.TextObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static TextObject create() throws PDFException {
    long cPtr = GraphicsModuleJNI.TextObject_create();
    return (cPtr == 0) ? null : new TextObject(cPtr, false);
  }

  public static long getCPtr(TextObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Owning wrappers clear the flag and throw UnsupportedOperationException with the pointer still
   * set; a later call then just zeroes it and runs GraphicsObject.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCharCount() throws PDFException {
    return GraphicsModuleJNI.TextObject_getCharCount(swigCPtr, this);
  }

  public float getCharHeightByIndex(int index) throws PDFException {
    return GraphicsModuleJNI.TextObject_getCharHeightByIndex(swigCPtr, this, index);
  }

  public PointF getCharPos(int index) throws PDFException {
    // The PointF is created with ownership true, so each call yields a separate wrapper
    // responsible for its own native value.
    return new PointF(GraphicsModuleJNI.TextObject_getCharPos(swigCPtr, this, index), true);
  }

  public float getCharWidthByIndex(int index) throws PDFException {
    return GraphicsModuleJNI.TextObject_getCharWidthByIndex(swigCPtr, this, index);
  }

  public String getText() throws PDFException {
    return GraphicsModuleJNI.TextObject_getText(swigCPtr, this);
  }

  public TextState getTextState(PDFPage page) throws PDFException {
    // The returned TextState owns its native record, so TextState.delete or finalization frees it.
    return new TextState(GraphicsModuleJNI.TextObject_getTextState(swigCPtr, this, PDFPage.getCPtr(page), page), true);
  }

  public void setText(String text) throws PDFException {
    GraphicsModuleJNI.TextObject_setText(swigCPtr, this, text);
  }

  public void setTextState(PDFPage page, TextState textState, boolean bRebuild, int rebuildStyles) throws PDFException {
    // bRebuild and rebuildStyles are forwarded unchanged; a null state or page is passed as
    // pointer 0.
    GraphicsModuleJNI.TextObject_setTextState(swigCPtr, this, PDFPage.getCPtr(page), page, TextState.getCPtr(textState), textState, bRebuild, rebuildStyles);
  }

}
