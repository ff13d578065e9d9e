package com.zaltero.sdk.pdf.interform;

/**
 * This class represents an array of fields.
 */
public class FieldArray {
	/**
	 * Native array address, 0 after delete(). An owned array is freed once, by delete() or the
	 * finalizer.
	 */
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public FieldArray(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(FieldArray obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Add a field to FieldArray
	 */
	public void add(Field field) {
		// A null field is passed as pointer 0.
		InterFormModuleJNI.FieldArray_add(swigCPtr, this, Field.getCPtr(field), field);
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// Ownership is dropped before the native free, so repeated delete() calls do nothing.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				InterFormModuleJNI.delete_FieldArray(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Get a field from the array by index.
	 * 
	 * @param index
	 *            [in] The index of a 0-based.
	 * 
	 * @return The field from the array.
	 */
	public Field getAt(long index) {
		// Each call wraps the element in a new owning Field, which is freed by its own delete().
		return new Field(InterFormModuleJNI.FieldArray_getAt(swigCPtr, this, index), true);
	}

	/**
	 * Get the field array size.
	 * 
	 * @return The field array size.
	 */
	public long getSize() {
		return InterFormModuleJNI.FieldArray_getSize(swigCPtr, this);
	}

	/**
	 * Insert a field into the array at the specified index.
	 * 
	 * @param index
	 *            [in] The index of a 0-based.
	 * @param field
	 *            [in] The field to be inserted.
	 */
	public void insertAt(long index, Field field) {
		InterFormModuleJNI.FieldArray_insertAt(swigCPtr, this, index, Field.getCPtr(field), field);
	}

	/**
	 * Remove all children from the array.
	 */
	public void removeAll() {
		InterFormModuleJNI.FieldArray_removeAll(swigCPtr, this);
	}

	/**
	 * Remove a field from the array at the specified index.
	 * 
	 * @param index
	 *            [in] The index of a 0-based.
	 */
	public void removeAt(long index) {
		InterFormModuleJNI.FieldArray_removeAt(swigCPtr, this, index);
	}

	public FieldArray() {
		this(InterFormModuleJNI.new_FieldArray__SWIG_0(), true);
	}

	public FieldArray(FieldArray other) {
		// New native copy owned by this wrapper. A null other becomes pointer 0.
		this(InterFormModuleJNI.new_FieldArray__SWIG_1(FieldArray.getCPtr(other), other), true);
	}
}
