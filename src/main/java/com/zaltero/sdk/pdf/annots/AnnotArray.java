/*
 * Wraps a native list of annotations indexed by long, forwarding add, insert, remove and size
 * calls to AnnotsModuleJNI. It tracks its own ownership flag instead of relying on a base class,
 * and it releases native memory through delete or finalize.
 */
package com.zaltero.sdk.pdf.annots;

public class AnnotArray {
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	public AnnotArray(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(AnnotArray obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Same repeatable release as Annot.delete: the ownership flag is cleared before the native
	 * free and the pointer zeroed after it.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				AnnotsModuleJNI.delete_AnnotArray(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	protected void finalize() {
		delete();
	}

	public void add(Annot annot) {
		AnnotsModuleJNI.AnnotArray_add(swigCPtr, this, Annot.getCPtr(annot), annot);
	}

	/**
	 * Every call returns a new owning Annot wrapper, so two calls with the same index give two
	 * wrappers that must each be released.
	 */
	public Annot getAt(long index) {
		return new Annot(AnnotsModuleJNI.AnnotArray_getAt(swigCPtr, this, index), true);
	}

	public long getSize() {
		return AnnotsModuleJNI.AnnotArray_getSize(swigCPtr, this);
	}

	public void insertAt(long index, Annot annot) {
		AnnotsModuleJNI.AnnotArray_insertAt(swigCPtr, this, index, Annot.getCPtr(annot), annot);
	}

	public void removeAll() {
		AnnotsModuleJNI.AnnotArray_removeAll(swigCPtr, this);
	}

	public void removeAt(long index) {
		AnnotsModuleJNI.AnnotArray_removeAt(swigCPtr, this, index);
	}

	public AnnotArray() {
		this(AnnotsModuleJNI.new_AnnotArray__SWIG_0(), true);
	}

	public AnnotArray(AnnotArray annotarray) {
		this(AnnotsModuleJNI.new_AnnotArray__SWIG_1(AnnotArray.getCPtr(annotarray), annotarray), true);
	}

}
