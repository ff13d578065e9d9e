/*
 * Wraps a native array of graphics objects behind a Java handle and forwards each call to
 * GraphicsModuleJNI with the stored pointer. Instances made by the no-argument constructor or the
 * copy constructor own their native array. They free it in delete or at finalization. Wrappers
 * built from a raw pointer own it only when cMemoryOwn is true. Elements read back through getAt
 * are non-owning wrappers, so discarding or deleting them never frees array contents.
 */
package com.zaltero.sdk.pdf.graphics;

public class GraphicsObjectArray extends com.zaltero.sdk.common.fxcrt.BasicArray {
  /**
   * Pointer to this class's view of the native array; the superclass holds the upcast pointer, and
   * delete clears both.
   */
  private transient long swigCPtr;

  public GraphicsObjectArray(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the pointer converted to the base array type, while the raw pointer
    // is kept here for calls specific to this class.
    super(GraphicsModuleJNI.GraphicsObjectArray_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GraphicsObjectArray obj) {
    // A null wrapper maps to 0, so callers can pass null straight through to the native calls
    // below.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean add(GraphicsObject object) {
    return GraphicsModuleJNI.GraphicsObjectArray_add(swigCPtr, this, GraphicsObject.getCPtr(object), object);
  }

  /**
   * Clearing the ownership flag before the native free and zeroing the pointer afterwards make
   * repeated calls, including the one from finalize, free nothing twice; super.delete then
   * releases the base view.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GraphicsModuleJNI.delete_GraphicsObjectArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public int find(GraphicsObject object, int i) {
    return GraphicsModuleJNI.GraphicsObjectArray_find(swigCPtr, this, GraphicsObject.getCPtr(object), object, i);
  }

  public GraphicsObject getAt(int i) {
    long cPtr = GraphicsModuleJNI.GraphicsObjectArray_getAt(swigCPtr, this, i);
    // The element wrapper is created with ownership false, so its delete leaves the object in the
    // array; pointer 0 gives null.
    return (cPtr == 0) ? null : new GraphicsObject(cPtr, false);
  }

  public int getSize() {
    return GraphicsModuleJNI.GraphicsObjectArray_getSize(swigCPtr, this);
  }

  public int getUpperBound() {
    return GraphicsModuleJNI.GraphicsObjectArray_getUpperBound(swigCPtr, this);
  }

  public boolean insertAt(int i, GraphicsObject object, int i1) {
    return GraphicsModuleJNI.GraphicsObjectArray_insertAt__SWIG_0(swigCPtr, this, i, GraphicsObject.getCPtr(object), object, i1);
  }

  public void removeAll() {
    GraphicsModuleJNI.GraphicsObjectArray_removeAll(swigCPtr, this);
  }

  public boolean removeAt(int i, int i1) {
    return GraphicsModuleJNI.GraphicsObjectArray_removeAt(swigCPtr, this, i, i1);
  }

  public boolean setAt(int i, GraphicsObject object) {
    return GraphicsModuleJNI.GraphicsObjectArray_setAt(swigCPtr, this, i, GraphicsObject.getCPtr(object), object);
  }

  public boolean setAtGrow(int i, GraphicsObject object) {
    return GraphicsModuleJNI.GraphicsObjectArray_setAtGrow(swigCPtr, this, i, GraphicsObject.getCPtr(object), object);
  }

  public boolean setSize(int i, int i1) {
    return GraphicsModuleJNI.GraphicsObjectArray_setSize(swigCPtr, this, i, i1);
  }

  public boolean insertAt(int i, com.zaltero.sdk.common.fxcrt.BasicArray pNewArray) {
    return GraphicsModuleJNI.GraphicsObjectArray_insertAt__SWIG_1(swigCPtr, this, i, com.zaltero.sdk.common.fxcrt.BasicArray.getCPtr(pNewArray), pNewArray);
  }

  public GraphicsObjectArray() {
    this(GraphicsModuleJNI.new_GraphicsObjectArray__SWIG_0(), true);
  }

  public GraphicsObjectArray(GraphicsObjectArray objectArray) {
    // A null source becomes pointer 0 through getCPtr; the resulting copy is owned by the new
    // wrapper.
    this(GraphicsModuleJNI.new_GraphicsObjectArray__SWIG_1(GraphicsObjectArray.getCPtr(objectArray), objectArray), true);
  }

}
