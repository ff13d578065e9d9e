/*
 * Wraps a native path graphics object and exposes its fill mode, stroke flag and path geometry
 * through GraphicsModuleJNI. Instances come from create, or from createFromTextObject, which
 * builds one from a text object and a page. Both factories return a non-owning wrapper, or null
 * when the native side yields pointer 0.
 */
package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Path;
import com.zaltero.sdk.pdf.PDFPage;

public class PathObject extends GraphicsObject {
  private transient long swigCPtr;

  public PathObject(long cPtr, boolean cMemoryOwn) {
    super(GraphicsModuleJNI.PathObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static PathObject create() throws PDFException {
    long cPtr = GraphicsModuleJNI.PathObject_create();
    return (cPtr == 0) ? null : new PathObject(cPtr, false);
  }

  public static PathObject createFromTextObject(PDFPage page, TextObject textObject) throws PDFException {
    // Null page or text object arguments are passed as pointer 0 through their getCPtr methods.
    long cPtr = GraphicsModuleJNI.PathObject_createFromTextObject(PDFPage.getCPtr(page), page, TextObject.getCPtr(textObject), textObject);
    return (cPtr == 0) ? null : new PathObject(cPtr, false);
  }

  public static long getCPtr(PathObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * For an owning wrapper the flag is cleared and UnsupportedOperationException is thrown before
   * the pointer is zeroed, so a retry then zeroes it and calls GraphicsObject.delete; factory-made
   * wrappers never own and skip the throw.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getFillMode() throws PDFException {
    return GraphicsModuleJNI.PathObject_getFillMode(swigCPtr, this);
  }

  public Path getPathData() throws PDFException {
    // Unlike most getters here, the Path is built with ownership true, so that wrapper is
    // responsible for the native value it receives.
    return new Path(GraphicsModuleJNI.PathObject_getPathData(swigCPtr, this), true);
  }

  public boolean getStrokeState() throws PDFException {
    return GraphicsModuleJNI.PathObject_getStrokeState(swigCPtr, this);
  }

  public void setFillMode(int fillMode) throws PDFException {
    GraphicsModuleJNI.PathObject_setFillMode(swigCPtr, this, fillMode);
  }

  public void setPathData(Path data) throws PDFException {
    // A null Path is passed as pointer 0 through Path.getCPtr.
    GraphicsModuleJNI.PathObject_setPathData(swigCPtr, this, Path.getCPtr(data), data);
  }

  public void setStrokeState(boolean state) throws PDFException {
    GraphicsModuleJNI.PathObject_setStrokeState(swigCPtr, this, state);
  }

}
