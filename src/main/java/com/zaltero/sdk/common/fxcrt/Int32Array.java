/*
 * Wraps a native growable array of int values, and forwards add, find, element access, insertion,
 * removal and resizing to FXCRTModuleJNI. The subclass pointer is kept here, while an upcast
 * pointer to the same native object goes to BasicArray. delete, called explicitly or from
 * finalize, frees the array when it is owned and then runs BasicArray's delete.
 */
package com.zaltero.sdk.common.fxcrt;

public class Int32Array extends BasicArray {
  private transient long swigCPtr;
  
  public Int32Array(long cPtr, boolean cMemoryOwn) {
    // The base-type view of the pointer is obtained natively for the superclass, and the original
    // pointer is stored for the Int32Array calls.
    super(FXCRTModuleJNI.Int32Array_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Int32Array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public boolean add(int tElement) {
    return FXCRTModuleJNI.Int32Array_add(swigCPtr, this, tElement);
  }
  
  /**
   * The inherited ownership flag is cleared before the native free, and the pointer is zeroed
   * afterwards, so a second delete or the finalizer does not free the array again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FXCRTModuleJNI.delete_Int32Array(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  protected void finalize() {
    delete();
  }
  
  public int find(int tElement, int nIndexFrom) {
    return FXCRTModuleJNI.Int32Array_find(swigCPtr, this, tElement, nIndexFrom);
  }
  
  public int getAt(int nIndex) {
    return FXCRTModuleJNI.Int32Array_getAt(swigCPtr, this, nIndex);
  }
  
  public int getSize() {
    return FXCRTModuleJNI.Int32Array_getSize(swigCPtr, this);
  }
  
  public int getUpperBound() {
    return FXCRTModuleJNI.Int32Array_getUpperBound(swigCPtr, this);
  }
  
  public boolean insertAt(int nStartIndex, int tEelement, int nCount) {
    return FXCRTModuleJNI.Int32Array_insertAt__SWIG_0(swigCPtr, this, nStartIndex, tEelement, nCount);
  }
  
  public void removeAll() {
    FXCRTModuleJNI.Int32Array_removeAll(swigCPtr, this);
  }
  
  public boolean removeAt(int nIndex, int nCount) {
    return FXCRTModuleJNI.Int32Array_removeAt(swigCPtr, this, nIndex, nCount);
  }
  
  public boolean setAt(int nIndex, int tEelement) {
    return FXCRTModuleJNI.Int32Array_setAt(swigCPtr, this, nIndex, tEelement);
  }
  
  public boolean setAtGrow(int nIndex, int tEelement) {
    return FXCRTModuleJNI.Int32Array_setAtGrow(swigCPtr, this, nIndex, tEelement);
  }
  
  public boolean setSize(int nNewSize, int nGrowBy) {
    return FXCRTModuleJNI.Int32Array_setSize(swigCPtr, this, nNewSize, nGrowBy);
  }
  
  /**
   * Both the pointer of pNewArray and the object itself are passed, which keeps that object
   * reachable during the call; getCPtr turns a null pNewArray into 0.
   */
  public boolean insertAt(int nStartIndex, BasicArray pNewArray) {
    return FXCRTModuleJNI.Int32Array_insertAt__SWIG_1(swigCPtr, this, nStartIndex, BasicArray.getCPtr(pNewArray), pNewArray);
  }
  
  public Int32Array() {
    this(FXCRTModuleJNI.new_Int32Array__SWIG_0(), true);
  }
  
  /**
   * Creates a separate, owned native array built from the pointer of pArrayCopy; a null source is
   * sent as 0.
   */
  public Int32Array(Int32Array pArrayCopy) {
    this(FXCRTModuleJNI.new_Int32Array__SWIG_1(Int32Array.getCPtr(pArrayCopy), pArrayCopy), true);
  }
  
}
