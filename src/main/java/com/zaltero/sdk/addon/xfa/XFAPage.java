/*
 * Wraps one native XFA page from XFADoc.getPage, reading its size, its rotation, and a display
 * matrix for the given position, size and rotation arguments. Within com.zaltero.sdk,
 * SDKUtil.toMatrix can turn that Matrix2D into an Android matrix.
 */
package com.zaltero.sdk.addon.xfa;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.annots.Annot;

/**
 * Wrapper of the engine's XFAPage; calls go to XFAModuleJNI.
 */
public class XFAPage extends Base {
  private transient long swigCPtr;

  public XFAPage(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(XFAPage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer means the page was already released, so only the first call with ownership
    // frees it.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        XFAModuleJNI.delete_XFAPage(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return XFAModuleJNI.XFAPage_isEmpty(swigCPtr, this);
  }

  public float getWidth() throws PDFException {
    return XFAModuleJNI.XFAPage_getWidth(swigCPtr, this);
  }

  public float getHeight() throws PDFException {
    return XFAModuleJNI.XFAPage_getHeight(swigCPtr, this);
  }

  public int getRotation() throws PDFException {
    return XFAModuleJNI.XFAPage_getRotation(swigCPtr, this);
  }

  public Matrix2D getDisplayMatrix(int first_x, int first_y, int size_x, int size_y, int rotate) throws PDFException {
    // The returned Matrix2D owns its native matrix, so each call makes a new object that frees
    // itself on delete or finalize.
    return new Matrix2D(XFAModuleJNI.XFAPage_getDisplayMatrix(swigCPtr, this, first_x, first_y, size_x, size_y, rotate), true);
  }

}
