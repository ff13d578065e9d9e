/*
 * Wraps a native form filler. Pointer releases are forwarded with the page, a PDF-space point and
 * flag bits, and render draws onto a Renderer with a page matrix. Both go through
 * InterFormModuleJNI on the handle kept here.
 */
package com.zaltero.sdk.pdf.interform;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFPage;

/**
 * Wrapper of the engine's Filler; calls go to InterFormModuleJNI.
 */
public class Filler extends Base {
  private transient long swigCPtr;

  public Filler(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Filler obj) {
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
        InterFormModuleJNI.delete_Filler(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return InterFormModuleJNI.Filler_isEmpty(swigCPtr, this);
  }

  /** The finger lifted at the PDF point of the page: the form acts on it (a button runs its action). */
  public boolean onLButtonUp(PDFPage page, com.zaltero.sdk.common.fxcrt.PointF point, int flags) throws PDFException {
    // Each wrapper argument is sent both as its raw pointer and as the Java object, so a null page
    // or point arrives as pointer 0.
    return InterFormModuleJNI.Filler_onLButtonUp(swigCPtr, this, PDFPage.getCPtr(page), page, com.zaltero.sdk.common.fxcrt.PointF.getCPtr(point), point, flags);
  }

  public void render(PDFPage page, Matrix2D matrix, Renderer renderer) throws PDFException {
    // Draws with the given matrix onto the renderer; a null argument reaches the engine as pointer
    // 0 through getCPtr.
    InterFormModuleJNI.Filler_render(swigCPtr, this, PDFPage.getCPtr(page), page, Matrix2D.getCPtr(matrix), matrix, Renderer.getCPtr(renderer), renderer);
  }

}
