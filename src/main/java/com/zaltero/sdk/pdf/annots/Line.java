/*
 * Java handle for a native line annotation. Through AnnotsModuleJNI it reads start and end points
 * as new owning PointF wrappers, writes them by passing PointF pointers, sets the end ending style
 * by code and queries the caption flag.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.PointF;

/**
 * Wrapper of the engine's Line; calls go to AnnotsModuleJNI.
 */
public class Line extends Markup {
  private transient long swigCPtr;

  public Line(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Line_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Line obj) {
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
        // Clearing the shared flag first means Markup.delete() then sees false and only drops its
        // pointer, so the native line is freed once.
        AnnotsModuleJNI.delete_Line(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Line(Annot annot) {
    this(AnnotsModuleJNI.new_Line__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public PointF getStartPoint() throws PDFException {
    // Each call returns a separate PointF that owns its native point, so the caller frees it with
    // delete() or leaves it to finalization.
    return new PointF(AnnotsModuleJNI.Line_getStartPoint(swigCPtr, this), true);
  }

  public void setStartPoint(PointF point) throws PDFException {
    AnnotsModuleJNI.Line_setStartPoint(swigCPtr, this, PointF.getCPtr(point), point);
  }

  public PointF getEndPoint() throws PDFException {
    return new PointF(AnnotsModuleJNI.Line_getEndPoint(swigCPtr, this), true);
  }

  public void setEndPoint(PointF point) throws PDFException {
    AnnotsModuleJNI.Line_setEndPoint(swigCPtr, this, PointF.getCPtr(point), point);
  }

  /** The ending of the line's end point: {@link #e_EndingStyleNone} or {@link #e_EndingStyleOpenArrow}. */
  public void setLineEndStyle(int style) throws PDFException {
    AnnotsModuleJNI.Line_setLineEndStyle(swigCPtr, this, style);
  }

  /**
   * Ending style codes named in the comment on setLineEndStyle(); 0 means no ending.
   */
  public static final int e_EndingStyleNone = 0;
  public static final int e_EndingStyleOpenArrow = 1;

  public boolean hasCaption() throws PDFException {
    return AnnotsModuleJNI.Line_hasCaption(swigCPtr, this);
  }

}
