package com.zaltero.sdk.pdf.interform;

/**
 * This class represents an array of choice options.
 */
public class ChoiceOptionArray {
	/**
	 * Native array address, 0 after delete(). Ownership and freeing follow the same rules as
	 * ChoiceOption.
	 */
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public ChoiceOptionArray(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(ChoiceOptionArray obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Add an option to ChoiceOptionArray
	 */
	public void add(ChoiceOption option) {
		// A null option is passed to native code as pointer 0.
		InterFormModuleJNI.ChoiceOptionArray_add(swigCPtr, this, ChoiceOption.getCPtr(option), option);
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				InterFormModuleJNI.delete_ChoiceOptionArray(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Get option from specified index.
	 * 
	 * @return The Option of the specified index.
	 */
	public ChoiceOption getAt(long index) {
		// Each call builds a new wrapper that owns its pointer, so its own delete() or finalizer
		// frees it.
		return new ChoiceOption(InterFormModuleJNI.ChoiceOptionArray_getAt(swigCPtr, this, index), true);
	}

	/**
	 * Get option array size.
	 * 
	 * @return The option array size.
	 */
	public long getSize() {
		// The size is a long, matching the long indexes taken by getAt, insertAt and removeAt.
		return InterFormModuleJNI.ChoiceOptionArray_getSize(swigCPtr, this);
	}

	/**
	 * Insert an option at the specific index.
	 * 
	 * @param index
	 *            [in] Index of the option to be inserted.
	 * @param option
	 *            [in] Option.
	 */
	public void insertAt(long index, ChoiceOption option) {
		InterFormModuleJNI.ChoiceOptionArray_insertAt(swigCPtr, this, index, ChoiceOption.getCPtr(option), option);
	}

	/**
	 * Remove all children from the array.
	 */
	public void removeAll() {
		InterFormModuleJNI.ChoiceOptionArray_removeAll(swigCPtr, this);
	}

	/**
	 * Remove an option at specified index.
	 * 
	 * @param index
	 *            [in] Index of the option to be removed.
	 */
	public void removeAt(long index) {
		InterFormModuleJNI.ChoiceOptionArray_removeAt(swigCPtr, this, index);
	}

	public ChoiceOptionArray() {
		this(InterFormModuleJNI.new_ChoiceOptionArray__SWIG_0(), true);
	}

	public ChoiceOptionArray(ChoiceOptionArray other) {
		// New native copy owned by this wrapper. A null other becomes pointer 0.
		this(InterFormModuleJNI.new_ChoiceOptionArray__SWIG_1(ChoiceOptionArray.getCPtr(other), other), true);
	}

}
