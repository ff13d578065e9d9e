/*
 * Wraps a native growable float array, and forwards add, find, element access, insertion, removal
 * and resizing to FXCRTModuleJNI. Each instance keeps its own pointer, while BasicArray receives
 * an upcast pointer to the same native object. An owned array is freed by delete, called either
 * explicitly or from finalize, and BasicArray's own delete runs afterwards.
 */
package com.zaltero.sdk.common.fxcrt;

public class FloatArray extends BasicArray {
  private transient long swigCPtr;
  
  public FloatArray(long cPtr, boolean cMemoryOwn) {
    // The superclass is given the pointer converted to the base type by native code, and this
    // class then keeps the original pointer for its own calls.
    super(FXCRTModuleJNI.FloatArray_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FloatArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public boolean add(float tElement) {
    return FXCRTModuleJNI.FloatArray_add(swigCPtr, this, tElement);
  }
  
  /**
   * Frees the native array only when this wrapper owns it. The ownership flag inherited from
   * BasicArray is cleared first, so repeated calls, including the one from finalize, free the
   * array once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FXCRTModuleJNI.delete_FloatArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  protected void finalize() {
    delete();
  }
  
  public int find(float tElement, int nIndexFrom) {
    return FXCRTModuleJNI.FloatArray_find(swigCPtr, this, tElement, nIndexFrom);
  }
  
  public float getAt(int nIndex) {
    return FXCRTModuleJNI.FloatArray_getAt(swigCPtr, this, nIndex);
  }
  
  public int getSize() {
    return FXCRTModuleJNI.FloatArray_getSize(swigCPtr, this);
  }
  
  public int getUpperBound() {
    return FXCRTModuleJNI.FloatArray_getUpperBound(swigCPtr, this);
  }
  
  public boolean insertAt(int nStartIndex, float tEelement, int nCount) {
    return FXCRTModuleJNI.FloatArray_insertAt__SWIG_0(swigCPtr, this, nStartIndex, tEelement, nCount);
  }
  
  public void removeAll() {
    FXCRTModuleJNI.FloatArray_removeAll(swigCPtr, this);
  }
  
  public boolean removeAt(int nIndex, int nCount) {
    return FXCRTModuleJNI.FloatArray_removeAt(swigCPtr, this, nIndex, nCount);
  }
  
  public boolean setAt(int nIndex, float tEelement) {
    return FXCRTModuleJNI.FloatArray_setAt(swigCPtr, this, nIndex, tEelement);
  }
  
  public boolean setAtGrow(int nIndex, float tEelement) {
    return FXCRTModuleJNI.FloatArray_setAtGrow(swigCPtr, this, nIndex, tEelement);
  }
  
  public boolean setSize(int nNewSize, int nGrowBy) {
    return FXCRTModuleJNI.FloatArray_setSize(swigCPtr, this, nNewSize, nGrowBy);
  }
  
  /**
   * The Java array object is passed alongside its pointer, so it stays reachable while the native
   * call uses it; a null array is sent as pointer 0.
   */
  public boolean insertAt(int nStartIndex, BasicArray pNewArray) {
    return FXCRTModuleJNI.FloatArray_insertAt__SWIG_1(swigCPtr, this, nStartIndex, BasicArray.getCPtr(pNewArray), pNewArray);
  }
  
  public FloatArray() {
    this(FXCRTModuleJNI.new_FloatArray__SWIG_0(), true);
  }
  
  /**
   * Builds a new, owned native array from the pointer of pArrayCopy; a null argument is sent as
   * pointer 0.
   */
  public FloatArray(FloatArray pArrayCopy) {
    this(FXCRTModuleJNI.new_FloatArray__SWIG_1(FloatArray.getCPtr(pArrayCopy), pArrayCopy), true);
  }
  
}
