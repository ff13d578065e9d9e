package com.zaltero.sdk.common.fxcrt;

/**
 * Wraps a native array of PointF. It keeps its own handle to the derived native type, separate
 * from the upcast handle held by BasicArray.
 */
public class PointFArray extends BasicArray 
{
	private transient long swigCPtr;
	
	public PointFArray(long cPtr, boolean cMemoryOwn) 
	{
		// BasicArray gets the upcast handle; this class keeps the original one for its own calls.
		super(FXCRTModuleJNI.PointFArray_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}
	
	public static long getCPtr(PointFArray obj) 
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	/**
	 * Add a new element to the array at the end.
	 * @param newElement In. A new element to be added.
	 * @return TRUE if successful, otherwise FALSE.
	 */
	public boolean add(PointF newElement) {
		// The Java element is passed with its handle so it stays reachable, and is not finalized,
		// while the native call runs.
		return FXCRTModuleJNI.PointFArray_add(swigCPtr, this, PointF.getCPtr(newElement), newElement);
	}
	
	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
		    if (swigCMemOwn) {
		        // swigCMemOwn is inherited from BasicArray; clearing it here means the flag is
		        // already false when super.delete() runs below.
		        swigCMemOwn = false;
		        FXCRTModuleJNI.delete_PointFArray(swigCPtr);
		    }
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
	public int find(PointF elementToFind, int startIndex) {
		return FXCRTModuleJNI.PointFArray_find(swigCPtr, this, PointF.getCPtr(elementToFind), elementToFind, startIndex);
	}
	
	/**
	 * Get the element at the specified index within the array.
	 * @param index In. The index of the element, and the range of index is from 0(zero) to getSize() - 1.
	 * @return The element at the specified index if it succeeds to get it, otherwise its default value if the index is out of range.
	 */
	public PointF getAt(int index) {
		// The returned PointF owns its native handle and frees it on delete() or finalization; an
		// out-of-range index yields a default point rather than failing.
		return new PointF(FXCRTModuleJNI.PointFArray_getAt(swigCPtr, this, index), true);
	}
	
	/**
	 * Get the size of the array.
	 * @return The size, which is the count of elements, of the array.
	 */
	public int getSize() {
		return FXCRTModuleJNI.PointFArray_getSize(swigCPtr, this);
	}
	
	/**
	 * Get the upper bound of the element indices.
	 * @return The upper bound(the maximum valid element index) of the array if the array is not empty, otherwise -1.
	 */
	public int getUpperBound() {
		return FXCRTModuleJNI.PointFArray_getUpperBound(swigCPtr, this);
	}
	
	/**
	 * Insert an element at the specified index within the array and shift up the element originally at that index.
	 * @param index In. The index of the element to be inserted, and the range of index is from 0(zero) to getSize().
	 * @param newElement In. An new element to be inserted.
	 * @param elementCount In. The count of the specified element to be inserted.
	 * @return TRUE if the new element(s) is inserted successfully, otherwise FALSE.
	 */
	public boolean insertAt(int index, PointF newElement, int elementCount) {
		return FXCRTModuleJNI.PointFArray_insertAt__SWIG_0(swigCPtr, this, index, PointF.getCPtr(newElement), newElement, elementCount);
	}
	
	/**
	 * Remove all elements from the array.
	 */
	public void removeAll() {
		FXCRTModuleJNI.PointFArray_removeAll(swigCPtr, this);
	}
	
	/**
	 * Remove a specified count of continuous elements from the array starting at the specified index.
	 * @param startIndex In. The index of the start position to be removed.
	 * @param elementCount The count of the specified element to be removed.
	 * @return TRUE if the element(s) is removed successfully, otherwise FALSE.
	 */
	public boolean removeAt(int startIndex, int elementCount) {
		return FXCRTModuleJNI.PointFArray_removeAt(swigCPtr, this, startIndex, elementCount);
	}
	
	/**
	 * Set the element at the specified index within the array.
	 * @param index In. The index of the element, and the range of index is from 0(zero) to getSize() - 1.
	 * @param newElement In. An new element to be set.
	 * @return TRUE if the new element is set successfully, otherwise FALSE.
	 */
	public boolean setAt(int index, PointF newElement) {
		return FXCRTModuleJNI.PointFArray_setAt(swigCPtr, this, index, PointF.getCPtr(newElement), newElement);
	}
	
	/**
	 * Set the element at the specified index within the array, and grow array automatically if the index is out bound.
	 * @param index In. The index of the element, and the range of index is from 0(zero) to getSize() - 1.
	 * @param newElement In. A new element to be set.
	 * @return TRUE if the new element is set successfully, otherwise FALSE.
	 */
	public boolean setAtGrow(int index, PointF newElement) {
		return FXCRTModuleJNI.PointFArray_setAtGrow(swigCPtr, this, index, PointF.getCPtr(newElement), newElement);
	}
	
	/**
	 * Set the size of the array.
	 * @param newSize In. A non-negative integer to specify the new size of the array.
	 * @param growBy The new growth value of the array. If the new size of array is larger than the old size, the size of the array will be increased by this value if overflow occurs.
	 * @return TRUE if succeed to set the size of the array to the specified value, otherwise FALSE.
	 */
	public boolean setSize(int newSize, int growBy) {
		return FXCRTModuleJNI.PointFArray_setSize(swigCPtr, this, newSize, growBy);
	}
	
	public boolean insertAt(int startIndex, BasicArray pNewArray) {
		// Accepts any BasicArray; only its base handle is passed, and null becomes handle 0.
		return FXCRTModuleJNI.PointFArray_insertAt__SWIG_1(swigCPtr, this, startIndex, BasicArray.getCPtr(pNewArray), pNewArray);
	}
	
	public PointFArray() {
		// The new native array is owned by this wrapper.
		this(FXCRTModuleJNI.new_PointFArray__SWIG_0(), true);
	}
	
	public PointFArray(PointFArray src) {
		// A null src is passed as handle 0.
		this(FXCRTModuleJNI.new_PointFArray__SWIG_1(PointFArray.getCPtr(src), src), true);
	}
}
