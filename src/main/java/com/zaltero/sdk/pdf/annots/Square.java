/*
 * Exposes a native square annotation's fill color, inner rectangle and measurement settings
 * through AnnotsModuleJNI. The measure calls take an int type that picks which measurement's unit
 * or conversion factor to read or write. Ratio and unit each come as a plain and a W-suffixed
 * string, but only the plain forms have setters here.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.RectF;

public class Square extends Markup {
  private transient long swigCPtr;

  public Square(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Square_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Square obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Shares the ownership flag with Markup; clearing it before the native free means the base
   * levels see it as false afterwards.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Square(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getFillColor() throws PDFException {
    return AnnotsModuleJNI.Square_getFillColor(swigCPtr, this);
  }

  public RectF getInnerRect() throws PDFException {
    // Returns a new owning RectF on each call.
    return new RectF(AnnotsModuleJNI.Square_getInnerRect(swigCPtr, this), true);
  }

  /**
   * type is passed through unchanged, the same int parameter that setMeasureConversionFactor
   * takes.
   */
  public float getMeasureConversionFactor(int type) throws PDFException {
    return AnnotsModuleJNI.Square_getMeasureConversionFactor(swigCPtr, this, type);
  }

  public String getMeasureRatio() throws PDFException {
    return AnnotsModuleJNI.Square_getMeasureRatio(swigCPtr, this);
  }

  public String getMeasureRatioW() throws PDFException {
    return AnnotsModuleJNI.Square_getMeasureRatioW(swigCPtr, this);
  }

  public String getMeasureUnit(int type) throws PDFException {
    return AnnotsModuleJNI.Square_getMeasureUnit(swigCPtr, this, type);
  }

  public String getMeasureUnitW(int type) throws PDFException {
    return AnnotsModuleJNI.Square_getMeasureUnitW(swigCPtr, this, type);
  }

  public void setFillColor(int color) throws PDFException {
    AnnotsModuleJNI.Square_setFillColor(swigCPtr, this, color);
  }

  public void setInnerRect(RectF rect_inner) throws PDFException {
    // Sends the rectangle by pointer together with its wrapper.
    AnnotsModuleJNI.Square_setInnerRect(swigCPtr, this, RectF.getCPtr(rect_inner), rect_inner);
  }

  public void setMeasureConversionFactor(int type, float factor) throws PDFException {
    AnnotsModuleJNI.Square_setMeasureConversionFactor(swigCPtr, this, type, factor);
  }

  public void setMeasureRatio(String ratio) throws PDFException {
    AnnotsModuleJNI.Square_setMeasureRatio(swigCPtr, this, ratio);
  }

  public void setMeasureUnit(int type, String unit) throws PDFException {
    AnnotsModuleJNI.Square_setMeasureUnit(swigCPtr, this, type, unit);
  }

  public Square() {
    this(AnnotsModuleJNI.new_Square__SWIG_0(), true);
  }

  public Square(Annot other) {
    this(AnnotsModuleJNI.new_Square__SWIG_1(
        Annot.getCPtr(other), other), true);
  }

}
