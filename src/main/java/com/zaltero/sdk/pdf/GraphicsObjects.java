/*
 * Wraps a native list of graphics objects that can be walked by opaque long positions or by int
 * index, edited by inserting, moving and removing entries, and written back with generateContent.
 * Traversal starts from a first or last position for a given type and steps with next or previous,
 * and each position is fed back unchanged to the native side. Objects read out are non-owning
 * wrappers, so deleting them does not free the native objects.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;

public class GraphicsObjects extends Base {
  private transient long swigCPtr;

  public GraphicsObjects(long cPtr, boolean cMemoryOwn) {
    super(PDFModuleJNI.GraphicsObjects_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GraphicsObjects obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_GraphicsObjects(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public boolean generateContent() throws PDFException {
    return PDFModuleJNI.GraphicsObjects_generateContent__SWIG_0(swigCPtr, this);
  }

  /**
   * The returned long is an opaque handle for the position methods of this list, not an index;
   * turn it into an object with getGraphicsObject(long).
   */
  public long getFirstGraphicsObjectPosition(int type) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_getFirstGraphicsObjectPosition(swigCPtr, this, type);
  }

  /**
   * The overload is chosen by Java argument type: getGraphicsObject(3) binds to the int index
   * version, while getGraphicsObject(3L) or a long variable binds to this position version. A zero
   * native address yields null; otherwise the wrapper does not own the object.
   */
  public GraphicsObject getGraphicsObject(long pos) throws PDFException {
    long cPtr = PDFModuleJNI.GraphicsObjects_getGraphicsObject__SWIG_0(swigCPtr, this, pos);
    return (cPtr == 0) ? null : new GraphicsObject(cPtr, false);
  }

  public int getGraphicsObjectCount() throws PDFException {
    return PDFModuleJNI.GraphicsObjects_getGraphicsObjectCount(swigCPtr, this);
  }

  public int getGraphicsObjectIndex(GraphicsObject obj) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_getGraphicsObjectIndex(swigCPtr, this, GraphicsObject.getCPtr(obj), obj);
  }

  public long getGraphicsObjectPosition(GraphicsObject obj) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_getGraphicsObjectPosition(swigCPtr, this, GraphicsObject.getCPtr(obj), obj);
  }

  public long getLastGraphicsObjectPosition(int type) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_getLastGraphicsObjectPosition(swigCPtr, this, type);
  }

  public long getNextGraphicsObjectPosition(long pos, int type) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_getNextGraphicsObjectPosition(swigCPtr, this, pos, type);
  }

  public long getPrevGraphicsObjectPosition(long pos, int type) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_getPrevGraphicsObjectPosition(swigCPtr, this, pos, type);
  }

  public long insertGraphicsObject(long pos, GraphicsObject obj) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_insertGraphicsObject(swigCPtr, this, pos, GraphicsObject.getCPtr(obj), obj);
  }

  public boolean isEmpty() {
    return PDFModuleJNI.GraphicsObjects_isEmpty(swigCPtr, this);
  }

  /**
   * Both arguments are positions, not indexes, and the returned long comes straight from native
   * code.
   */
  public long moveGraphicsObjectByPosition(long startPos, long endPos) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_moveGraphicsObjectByPosition(swigCPtr, this, startPos, endPos);
  }

  public boolean removeGraphicsObject(GraphicsObject obj) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_removeGraphicsObject(swigCPtr, this, GraphicsObject.getCPtr(obj), obj);
  }

  public boolean removeGraphicsObjectByPosition(long pos) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_removeGraphicsObjectByPosition(swigCPtr, this, pos);
  }

  /**
   * Fixed int values 0, 1 and 2; generateContent(int) accepts any int and leaves its meaning to
   * native code.
   */
  public final static int e_TextMergeNone = 0;
  public final static int e_TextMergeTJY = 1;
  public final static int e_TextMergeBTET = 2;
  public GraphicsObjects(GraphicsObjects other) {
    this(PDFModuleJNI.new_GraphicsObjects(getCPtr(other), other), true);
  }

  /**
   * The no-argument generateContent calls a separate native entry that takes no mode value.
   */
  public boolean generateContent(int textMergingMode) throws PDFException {
    return PDFModuleJNI.GraphicsObjects_generateContent__SWIG_1(swigCPtr, this, textMergingMode);
  }

  public GraphicsObject getGraphicsObject(int index) throws PDFException {
    long cPtr = PDFModuleJNI.GraphicsObjects_getGraphicsObject__SWIG_1(swigCPtr, this, index);
    return (cPtr == 0) ? null : new GraphicsObject(cPtr, false);
  }

}
