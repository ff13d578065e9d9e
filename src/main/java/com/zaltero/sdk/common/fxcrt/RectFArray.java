package com.zaltero.sdk.common.fxcrt;

/**
 * Wraps a native array of RectF, holding its own handle to the derived native type apart from the
 * upcast handle given to BasicArray.
 */
public class RectFArray extends BasicArray {
  	private transient long swigCPtr;
  
  	public RectFArray(long cPtr, boolean cMemoryOwn) {
  		// The upcast may yield a different address, so the original is stored for calls on
  		// RectFArray itself.
  		super(FXCRTModuleJNI.RectFArray_SWIGUpcast(cPtr), cMemoryOwn);
  		swigCPtr = cPtr;
  	}
  
	public static long getCPtr(RectFArray obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
  
	/**
	 * Add a new element to the array at the end.
	 * @param newElement In. A new element to be added.
	 * @return TRUE if successful, otherwise FALSE.
	 */
	public boolean add(RectF newElement) {
		// newElement travels with its handle so the Java object stays reachable during the native
		// call; null is passed as 0.
		return FXCRTModuleJNI.RectFArray_add(swigCPtr, this, RectF.getCPtr(newElement), newElement);
	}
  
	@Override
	public synchronized void delete() {
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        // swigCMemOwn is inherited from BasicArray, so clearing it here leaves it false when
	        // super.delete() runs below.
	        swigCMemOwn = false;
	        FXCRTModuleJNI.delete_RectFArray(swigCPtr);
	      }
	      // The handle is zeroed even for a borrowed array, so later calls pass 0 instead of a
	      // stale pointer.
	      swigCPtr = 0;
	    }
	    super.delete();
	}
  
	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Find the index of the first matching element which equals the specified element.
	 * @param elementToFind In. The specified element to find.
	 * @param startIndex In. The index of the start position to find.
	 * @return The index of the first matching element if the input element does exist in the array, otherwise -1.
	 */
	public int find(RectF elementToFind, int startIndex) {
		return FXCRTModuleJNI.RectFArray_find(swigCPtr, this, RectF.getCPtr(elementToFind), elementToFind, startIndex);
	}
  
	/**
	 * Get the element at the specified index within the array.
	 * @param index In. The index of the element, and the range of index is from 0(zero) to getSize() - 1.
	 * @return The element at the specified index if it succeeds to get it, otherwise its default value if the index is out of range.
	 */
	public RectF getAt(int index) {
		// Each call returns a fresh RectF wrapper that owns its native handle; an index outside
		// 0..getSize()-1 gives a default rectangle.
		return new RectF(FXCRTModuleJNI.RectFArray_getAt(swigCPtr, this, index), true);
	}
  
	/**
	 * Get the size of the array.
	 * @return The size, which is the count of elements, of the array.
	 */
	public int getSize() {
		return FXCRTModuleJNI.RectFArray_getSize(swigCPtr, this);
	}
  
	/**
	 * Get the upper bound of the element indices.
	 * @return The upper bound(the maximum valid element index) of the array if the array is not empty, otherwise -1.
	 */
	public int getUpperBound() {
		return FXCRTModuleJNI.RectFArray_getUpperBound(swigCPtr, this);
	}
  
	/**
	 * Insert an element at the specified index within the array and shift up the element originally at that index.
	 * @param index In. The index of the element to be inserted, and the range of index is from 0(zero) to getSize().
	 * @param newElement In. An new element to be inserted.
	 * @param elementCount In. The count of the specified element to be inserted.
	 * @return TRUE if the new element(s) is inserted successfully, otherwise FALSE.
	 */
	public boolean insertAt(int index, RectF newElement, int elementCount) {
		return FXCRTModuleJNI.RectFArray_insertAt__SWIG_0(swigCPtr, this, index, RectF.getCPtr(newElement), newElement, elementCount);
	}
  
	/**
	 * Remove all elements from the array.
	 */
	public void removeAll() {
		FXCRTModuleJNI.RectFArray_removeAll(swigCPtr, this);
	}
  
	/**
	 * Remove a specified count of continuous elements from the array starting at the specified index.
	 * @param startIndex In. The index of the start position to be removed.
	 * @param elementCount The count of the specified element to be removed.
	 * @return TRUE if the element(s) is removed successfully, otherwise FALSE.
	 */
	public boolean removeAt(int startIndex, int elementCount) {
		return FXCRTModuleJNI.RectFArray_removeAt(swigCPtr, this, startIndex, elementCount);
	}
  
	/**
	 * Set the element at the specified index within the array.
	 * @param index In. The index of the element, and the range of index is from 0(zero) to getSize() - 1.
	 * @param newElement In. An new element to be set.
	 * @return TRUE if the new element is set successfully, otherwise FALSE.
	 */
	public boolean setAt(int index, RectF newElement) {
		return FXCRTModuleJNI.RectFArray_setAt(swigCPtr, this, index, RectF.getCPtr(newElement), newElement);
	}
  
	/**
	 * Set the element at the specified index within the array, and grow array automatically if the index is out bound.
	 * @param index In. The index of the element, and the range of index is from 0(zero) to getSize() - 1.
	 * @param newElement In. A new element to be set.
	 * @return TRUE if the new element is set successfully, otherwise FALSE.
	 */
	public boolean setAtGrow(int index, RectF newElement) {
		return FXCRTModuleJNI.RectFArray_setAtGrow(swigCPtr, this, index, RectF.getCPtr(newElement), newElement);
	}

	/**
	 * Set the size of the array.
	 * @param newSize In. A non-negative integer to specify the new size of the array.
	 * @param growBy The new growth value of the array. If the new size of array is larger than the old size, the size of the array will be increased by this value if overflow occurs.
	 * @return TRUE if succeed to set the size of the array to the specified value, otherwise FALSE.
	 */
	public boolean setSize(int newSize, int growBy) {
		return FXCRTModuleJNI.RectFArray_setSize(swigCPtr, this, newSize, growBy);
	}
  
	public boolean insertAt(int startIndex, BasicArray pNewArray) {
		// Any BasicArray is accepted; only its base handle is passed, and null becomes 0.
		return FXCRTModuleJNI.RectFArray_insertAt__SWIG_1(swigCPtr, this, startIndex, BasicArray.getCPtr(pNewArray), pNewArray);
	}
  
	public RectFArray() {
		// The native array created here is owned by this wrapper.
		this(FXCRTModuleJNI.new_RectFArray__SWIG_0(), true);
	}
  
	public RectFArray(RectFArray src) {
		// A null src reaches native code as handle 0.
		this(FXCRTModuleJNI.new_RectFArray__SWIG_1(RectFArray.getCPtr(src), src), true);
	}
}
