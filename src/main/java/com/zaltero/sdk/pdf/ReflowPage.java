/*
 * Lays out a PDF page for reflowed reading through PDFModuleJNI. A page is wrapped, then screen
 * size, zoom, line spacing, image scale and parse flags are forwarded one by one. startParse
 * returns a Progressive to drive the parse, and isParsed reports its state. Content width and
 * height, and a display matrix for a given viewport and rotation, are read afterwards. Every call
 * is a pass-through that may throw PDFException.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PauseCallback;

/**
 * Wrapper of the engine's ReflowPage; calls go to PDFModuleJNI.
 */
public class ReflowPage extends Base {
  private transient long swigCPtr;

  public ReflowPage(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ReflowPage obj) {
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
        PDFModuleJNI.delete_ReflowPage(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The values are 0, 1 and 2. 1 and 2 sit in separate bits, so 1 | 2 gives 3 with no overlap.
   */
  public final static int e_Normal = 0;
  public final static int e_WithImage = 1;
  public final static int e_NoTruncate = 2;

  /**
   * Creates an owned native object from the page. A null page passes pointer 0 through
   * PDFPage.getCPtr.
   */
  public ReflowPage(PDFPage page) throws PDFException {
    this(PDFModuleJNI.new_ReflowPage__SWIG_0(PDFPage.getCPtr(page), page), true);
  }

  public boolean isEmpty() {
    return PDFModuleJNI.ReflowPage_isEmpty(swigCPtr, this);
  }

  public void setScreenSize(float width, float height) throws PDFException {
    PDFModuleJNI.ReflowPage_setScreenSize(swigCPtr, this, width, height);
  }

  public void setZoom(int zoom) throws PDFException {
    PDFModuleJNI.ReflowPage_setZoom(swigCPtr, this, zoom);
  }

  public void setLineSpace(float line_space) throws PDFException {
    PDFModuleJNI.ReflowPage_setLineSpace(swigCPtr, this, line_space);
  }

  public void setImageScale(float image_scale) throws PDFException {
    PDFModuleJNI.ReflowPage_setImageScale(swigCPtr, this, image_scale);
  }

  /**
   * The int is forwarded unchanged. For example, passing e_WithImage | e_NoTruncate sends 3.
   */
  public void setParseFlags(int flags) throws PDFException {
    PDFModuleJNI.ReflowPage_setParseFlags(swigCPtr, this, flags);
  }

  public boolean isParsed() throws PDFException {
    return PDFModuleJNI.ReflowPage_isParsed(swigCPtr, this);
  }

  /**
   * A null pause passes 0 through getCPtr. The returned Progressive is owned and freed when it is
   * deleted.
   */
  public Progressive startParse(PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.ReflowPage_startParse(swigCPtr, this, PauseCallback.getCPtr(pause), pause), true);
  }

  public float getContentWidth() throws PDFException {
    return PDFModuleJNI.ReflowPage_getContentWidth(swigCPtr, this);
  }

  public float getContentHeight() throws PDFException {
    return PDFModuleJNI.ReflowPage_getContentHeight(swigCPtr, this);
  }

  /**
   * Returns a new owned Matrix2D on every call. offset_x and offset_y are floats, while width,
   * height and rotate are ints passed unchanged.
   */
  public Matrix2D getDisplayMatrix(float offset_x, float offset_y, int width, int height, int rotate) throws PDFException {
    return new Matrix2D(PDFModuleJNI.ReflowPage_getDisplayMatrix(swigCPtr, this, offset_x, offset_y, width, height, rotate), true);
  }

}
