/*
 * Wraps one native page graphics object as the root of its class chain, holding the native pointer
 * and the ownership flag that every subclass shares. Queries for the rectangle, matrix, colours
 * and opacity go straight to GraphicsModuleJNI. The typed getters return a non-owning subclass
 * wrapper, or null when the engine gives pointer 0. delete is the last step of every subclass
 * release and frees the native object only while the flag is still set.
 */
package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.GraphState;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectF;

/**
 * Wrapper of the engine's GraphicsObject; calls go to GraphicsModuleJNI.
 */
public class GraphicsObject {
  private transient long swigCPtr;
  /**
   * Protected so that subclass delete methods can clear it before calling up, which keeps this
   * level from freeing the object a second time.
   */
  protected transient boolean swigCMemOwn;

  public GraphicsObject(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GraphicsObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GraphicsModuleJNI.delete_GraphicsObject(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * e_TypeAll is 0 and the concrete kinds run from 1 to 5, as int codes to compare with getType.
   */
  public final static int e_TypeAll = 0;
  public final static int e_TypeText = 1;
  public final static int e_TypePath = 2;
  public final static int e_TypeImage = 3;
  public final static int e_TypeShading = 4;
  public final static int e_TypeFormXObject = 5;

  public int getType() throws PDFException {
    return GraphicsModuleJNI.GraphicsObject_getType(swigCPtr, this);
  }

  public RectF getRect() throws PDFException {
    // RectF and Matrix2D results come back as new owning wrappers, freed together with those
    // wrappers.
    return new RectF(GraphicsModuleJNI.GraphicsObject_getRect(swigCPtr, this), true);
  }

  public Matrix2D getMatrix() throws PDFException {
    return new Matrix2D(GraphicsModuleJNI.GraphicsObject_getMatrix(swigCPtr, this), true);
  }

  public boolean setMatrix(Matrix2D matrix) throws PDFException {
    return GraphicsModuleJNI.GraphicsObject_setMatrix(swigCPtr, this, Matrix2D.getCPtr(matrix), matrix);
  }

  public float getFillOpacity() throws PDFException {
    return GraphicsModuleJNI.GraphicsObject_getFillOpacity(swigCPtr, this);
  }

  public TextObject getTextObject() throws PDFException {
    long cPtr = GraphicsModuleJNI.GraphicsObject_getTextObject(swigCPtr, this);
    // The text-object wrapper is non-owning (false), so deleting it leaves this graphics object
    // intact; a zero pointer from the engine gives null.
    return (cPtr == 0) ? null : new TextObject(cPtr, false);
  }

  public ImageObject getImageObject() throws PDFException {
    long cPtr = GraphicsModuleJNI.GraphicsObject_getImageObject(swigCPtr, this);
    return (cPtr == 0) ? null : new ImageObject(cPtr, false);
  }

  public FormXObject getFormXObject() throws PDFException {
    long cPtr = GraphicsModuleJNI.GraphicsObject_getFormXObject(swigCPtr, this);
    return (cPtr == 0) ? null : new FormXObject(cPtr, false);
  }

  public ShadingObject getShadingObject() throws PDFException {
    long cPtr = GraphicsModuleJNI.GraphicsObject_getShadingObject(swigCPtr, this);
    return (cPtr == 0) ? null : new ShadingObject(cPtr, false);
  }

  public boolean equal(GraphicsObject other) throws PDFException {
    // The engine compares the two handles; a null other is passed as pointer 0.
    return GraphicsModuleJNI.GraphicsObject_equal(swigCPtr, this, GraphicsObject.getCPtr(other), other);
  }

  public boolean transform(Matrix2D matrix, boolean need_transform_clippath) throws PDFException {
    // The boolean is handed to the engine with the matrix and chooses whether the clip path is
    // transformed as well.
    return GraphicsModuleJNI.GraphicsObject_transform(swigCPtr, this, Matrix2D.getCPtr(matrix), matrix, need_transform_clippath);
  }

  public int getFillColor() throws PDFException {
    return GraphicsModuleJNI.GraphicsObject_getFillColor(swigCPtr, this);
  }

  public void setFillColor(int color) throws PDFException {
    GraphicsModuleJNI.GraphicsObject_setFillColor(swigCPtr, this, color);
  }

  public void setStrokeColor(int color) throws PDFException {
    GraphicsModuleJNI.GraphicsObject_setStrokeColor(swigCPtr, this, color);
  }

  public void setBlendMode(int blend_mode) throws PDFException {
    GraphicsModuleJNI.GraphicsObject_setBlendMode(swigCPtr, this, blend_mode);
  }

  public void setGraphState(GraphState graph_state) throws PDFException {
    GraphicsModuleJNI.GraphicsObject_setGraphState(swigCPtr, this, GraphState.getCPtr(graph_state), graph_state);
  }

}
