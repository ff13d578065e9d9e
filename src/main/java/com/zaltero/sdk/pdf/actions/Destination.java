/*
 * Java handle for a native destination. Through ActionsModuleJNI it reports the page index it
 * points to within a given document and its left and top coordinates; the e_Zoom codes name its
 * zoom modes.
 */
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Wrapper of the engine's Destination; calls go to ActionsModuleJNI.
 */
public class Destination extends Base {
  private transient long swigCPtr;

  public Destination(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Destination obj) {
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
        ActionsModuleJNI.delete_Destination(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Zoom mode codes run from 1 to 8, with no code for 0.
   */
  public final static int e_ZoomXYZ = 1;
  public final static int e_ZoomFitPage = 2;
  public final static int e_ZoomFitHorz = 3;
  public final static int e_ZoomFitVert = 4;
  public final static int e_ZoomFitRect = 5;
  public final static int e_ZoomFitBBox = 6;
  public final static int e_ZoomFitBHorz = 7;
  public final static int e_ZoomFitBVert = 8;

  public boolean isEmpty() {
    return ActionsModuleJNI.Destination_isEmpty(swigCPtr, this);
  }

  public int getPageIndex(PDFDoc document) throws PDFException {
    // The document is passed in so the page index is resolved in that document; a null document
    // reaches the engine as pointer 0.
    return ActionsModuleJNI.Destination_getPageIndex(swigCPtr, this, PDFDoc.getCPtr(document), document);
  }

  public float getLeft() throws PDFException {
    return ActionsModuleJNI.Destination_getLeft(swigCPtr, this);
  }

  public float getTop() throws PDFException {
    return ActionsModuleJNI.Destination_getTop(swigCPtr, this);
  }

}
