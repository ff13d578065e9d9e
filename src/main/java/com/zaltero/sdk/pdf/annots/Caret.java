/*
 * Wraps a native Caret, a Markup subclass, adding a getter and setter for its inner rectangle that
 * forward through AnnotsModuleJNI. The constructor hands Markup the pointer converted by
 * Caret_SWIGUpcast and keeps the raw one. delete clears this class's pointer before the parent's.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;

public class Caret extends Markup {
	private transient long swigCPtr;

	public Caret(long cPtr, boolean cMemoryOwn) {
		super(AnnotsModuleJNI.Caret_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(Caret obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AnnotsModuleJNI.delete_Caret(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	protected void finalize() {
		delete();
	}

	public com.zaltero.sdk.common.fxcrt.RectF getInnerRect() throws PDFException {
		return new com.zaltero.sdk.common.fxcrt.RectF(AnnotsModuleJNI.Caret_getInnerRect(swigCPtr, this), true);
	}

	/**
	 * The rectangle is passed by native pointer; a null rect becomes 0.
	 */
	public void setInnerRect(com.zaltero.sdk.common.fxcrt.RectF rect) throws PDFException {
		AnnotsModuleJNI.Caret_setInnerRect(swigCPtr, this, com.zaltero.sdk.common.fxcrt.RectF.getCPtr(rect), rect);
	}

	public Caret() {
		this(AnnotsModuleJNI.new_Caret__SWIG_0(), true);
	}

	/**
	 * Builds an owned Caret from a general Annot; a null annot is passed as 0.
	 */
	public Caret(Annot annot) {
		this(AnnotsModuleJNI.new_Caret__SWIG_1(Annot.getCPtr(annot), annot), true);
	}

}
