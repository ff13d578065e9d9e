/*
 * Wraps a native Circle, a Markup subclass, adding fill color, an inner rectangle and measurement
 * settings, each forwarded through AnnotsModuleJNI with this class's raw native pointer. The
 * lifecycle follows Annot: Markup receives the pointer converted by Circle_SWIGUpcast, and delete
 * clears this class's pointer before calling the parent's.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;

public class Circle extends Markup {
	private transient long swigCPtr;

	public Circle(long cPtr, boolean cMemoryOwn) {
		super(AnnotsModuleJNI.Circle_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(Circle obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AnnotsModuleJNI.delete_Circle(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Colors are plain ints, passed to and from native code unchanged.
	 */
	public int getFillColor() throws PDFException {
		return AnnotsModuleJNI.Circle_getFillColor(swigCPtr, this);
	}

	public com.zaltero.sdk.common.fxcrt.RectF getInnerRect() throws PDFException {
		return new com.zaltero.sdk.common.fxcrt.RectF(AnnotsModuleJNI.Circle_getInnerRect(swigCPtr, this), true);
	}

	/**
	 * The int m is passed through to native code unchanged. The unit and conversion-factor getters
	 * and setters all take the same selector.
	 */
	public float getMeasureConversionFactor(int m) throws PDFException {
		return AnnotsModuleJNI.Circle_getMeasureConversionFactor(swigCPtr, this, m);
	}

	public String getMeasureRatio() throws PDFException {
		return AnnotsModuleJNI.Circle_getMeasureRatio(swigCPtr, this);
	}

	public String getMeasureRatioW() throws PDFException {
		return AnnotsModuleJNI.Circle_getMeasureRatioW(swigCPtr, this);
	}

	public String getMeasureUnit(int m) throws PDFException {
		return AnnotsModuleJNI.Circle_getMeasureUnit(swigCPtr, this, m);
	}

	public String getMeasureUnitW(int m) throws PDFException {
		return AnnotsModuleJNI.Circle_getMeasureUnitW(swigCPtr, this, m);
	}

	public void setFillColor(int clr) throws PDFException {
		AnnotsModuleJNI.Circle_setFillColor(swigCPtr, this, clr);
	}

	/**
	 * The rectangle is passed by native pointer; null becomes 0.
	 */
	public void setInnerRect(com.zaltero.sdk.common.fxcrt.RectF inner_rect) throws PDFException {
		AnnotsModuleJNI.Circle_setInnerRect(swigCPtr, this, com.zaltero.sdk.common.fxcrt.RectF.getCPtr(inner_rect), inner_rect);
	}

	public void setMeasureConversionFactor(int m, float value) throws PDFException {
		AnnotsModuleJNI.Circle_setMeasureConversionFactor(swigCPtr, this, m, value);
	}

	public void setMeasureRatio(String ratio) throws PDFException {
		AnnotsModuleJNI.Circle_setMeasureRatio(swigCPtr, this, ratio);
	}

	public void setMeasureUnit(int m, String unit) throws PDFException {
		AnnotsModuleJNI.Circle_setMeasureUnit(swigCPtr, this, m, unit);
	}

	public Circle() {
		this(AnnotsModuleJNI.new_Circle__SWIG_0(), true);
	}

	/**
	 * Builds a Circle from a general Annot and owns the new native object; a null annot is passed
	 * as 0.
	 */
	public Circle(Annot annot) {
		this(AnnotsModuleJNI.new_Circle__SWIG_1(Annot.getCPtr(annot), annot), true);
	}

}
