/*
 * Builds and edits a vector path held in native memory, either point by point (setPoint, moveTo,
 * lineTo, cubicBezierTo) or by whole shapes (appendRect, appendEllipse). The path is read back by
 * index, with each point carrying a type code from the e_Type constants. Each method forwards this
 * object's swigCPtr to a CommonModuleJNI call. Construction gives Base an upcast pointer and keeps
 * the Path pointer here, so a Path carries two handles that delete releases in turn.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;

public class Path extends Base {
  /**
   * Pointer to the native object typed as Path; Base is given the upcast form of the same pointer.
   */
  private transient long swigCPtr;

  public Path(long cPtr, boolean cMemoryOwn) {
    super(CommonModuleJNI.Path_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Path obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native Path only when owned, and clears the inherited swigCMemOwn flag before
   * super.delete runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Path(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Path() {
    this(CommonModuleJNI.new_Path__SWIG_0(), true);
  }

  public Path(Path source) {
    // Copy constructor: the new wrapper always owns the native object returned for source.
    this(CommonModuleJNI.new_Path__SWIG_1(Path.getCPtr(source), source), true);
  }

  public void clear() throws PDFException {
    CommonModuleJNI.Path_clear(swigCPtr, this);
  }

  public boolean isEmpty() {
    return CommonModuleJNI.Path_isEmpty(swigCPtr, this);
  }

  public int getPointCount() throws PDFException {
    return CommonModuleJNI.Path_getPointCount(swigCPtr, this);
  }

  public int getPointType(int index) throws PDFException {
    return CommonModuleJNI.Path_getPointType(swigCPtr, this, index);
  }

  public PointF getPoint(int index) throws PDFException {
    // The returned PointF is marked as owner of the native point it wraps.
    return new PointF(CommonModuleJNI.Path_getPoint(swigCPtr, this, index), true);
  }

  public void transform(Matrix2D matrix) throws PDFException {
    CommonModuleJNI.Path_transform(swigCPtr, this, Matrix2D.getCPtr(matrix), matrix);
  }

  public void increasePointCount(int count) throws PDFException {
    CommonModuleJNI.Path_increasePointCount(swigCPtr, this, count);
  }

  public boolean removePoint(int index) throws PDFException {
    return CommonModuleJNI.Path_removePoint(swigCPtr, this, index);
  }

  public boolean setPoint(int index, PointF point, int pointType) throws PDFException {
    return CommonModuleJNI.Path_setPoint(swigCPtr, this, index, PointF.getCPtr(point), point, pointType);
  }

  public boolean moveTo(PointF point) throws PDFException {
    return CommonModuleJNI.Path_moveTo(swigCPtr, this, PointF.getCPtr(point), point);
  }

  public boolean lineTo(PointF point) throws PDFException {
    return CommonModuleJNI.Path_lineTo(swigCPtr, this, PointF.getCPtr(point), point);
  }

  public boolean cubicBezierTo(PointF p1, PointF p2, PointF p3) throws PDFException {
    return CommonModuleJNI.Path_cubicBezierTo(swigCPtr, this, PointF.getCPtr(p1), p1, PointF.getCPtr(p2), p2, PointF.getCPtr(p3), p3);
  }

  public boolean appendRect(RectF rect) throws PDFException {
    return CommonModuleJNI.Path_appendRect(swigCPtr, this, RectF.getCPtr(rect), rect);
  }

  public boolean appendEllipse(RectF rect) throws PDFException {
    return CommonModuleJNI.Path_appendEllipse(swigCPtr, this, RectF.getCPtr(rect), rect);
  }

  public boolean closeFigure() throws PDFException {
    return CommonModuleJNI.Path_closeFigure(swigCPtr, this);
  }

  /**
   * Point type codes 1 to 5, as returned by getPointType and passed as the pointType argument of
   * setPoint.
   */
  final static public int e_TypeMoveTo = 1;

  final static public int e_TypeLineTo = 2;

  final static public int e_TypeLineToCloseFigure = 3;

  final static public int e_TypeBezierTo = 4;

  final static public int e_TypeBezierToCloseFigure = 5;
}
