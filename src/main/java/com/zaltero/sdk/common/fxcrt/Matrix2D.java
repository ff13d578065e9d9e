/*
 * Wraps a native matrix of six float coefficients, a to f, and provides field getters and setters,
 * composition through concat, translate, scale, rotate and shear, concatInverse and setReverse,
 * tests such as isIdentity and isInvertible, and float and int overloads that transform distances,
 * points and rectangles. Every method forwards this object's pointer to FXCRTModuleJNI together
 * with the Java object itself, which keeps the object reachable for the duration of the call.
 * Matrices built by the two constructors that take no pointer own their native memory, which
 * delete or finalize frees once.
 */
package com.zaltero.sdk.common.fxcrt;

public class Matrix2D {
  public Matrix2D (long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Matrix2D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native matrix only when it is owned; clearing swigCMemOwn and zeroing swigCPtr make
   * a later call from finalize a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FXCRTModuleJNI.delete_Matrix2D(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * bPrepend is forwarded unchanged to native code, as in every other composition method of this
   * class.
   */
  public void concat(float a1, float b1, float c1, float d1, float e1, float f1, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_concat__SWIG_0(swigCPtr, this, a1, b1, c1, d1, e1, f1, bPrepend);
  }

  /**
   * The pointer of m and m itself are both passed; a null m is sent as pointer 0.
   */
  public void concatInverse(Matrix2D m, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_concatInverse(swigCPtr, this, Matrix2D.getCPtr(m), m, bPrepend);
  }

  public void copy(Matrix2D m) {
    FXCRTModuleJNI.Matrix2D_copy(swigCPtr, this, Matrix2D.getCPtr(m), m);
  }

  public float getA() {
    return FXCRTModuleJNI.Matrix2D_a_get(swigCPtr, this);
  }

  public float getB() {
    return FXCRTModuleJNI.Matrix2D_b_get(swigCPtr, this);
  }

  public float getC() {
    return FXCRTModuleJNI.Matrix2D_c_get(swigCPtr, this);
  }

  public float getD() {
    return FXCRTModuleJNI.Matrix2D_d_get(swigCPtr, this);
  }

  public float getE() {
    return FXCRTModuleJNI.Matrix2D_e_get(swigCPtr, this);
  }

  public float getF() {
    return FXCRTModuleJNI.Matrix2D_f_get(swigCPtr, this);
  }

  public float getUnitArea() {
    return FXCRTModuleJNI.Matrix2D_getUnitArea(swigCPtr, this);
  }

  /**
   * Each call wraps the pointer that native code returns in a new RectF, created with ownership
   * set to true.
   */
  public RectF getUnitRect() {
    return new RectF(FXCRTModuleJNI.Matrix2D_getUnitRect(swigCPtr, this), true);
  }

  public float getXUnit() {
    return FXCRTModuleJNI.Matrix2D_getXUnit(swigCPtr, this);
  }

  public float getYUnit() {
    return FXCRTModuleJNI.Matrix2D_getYUnit(swigCPtr, this);
  }

  public boolean is90Rotated() {
    return FXCRTModuleJNI.Matrix2D_is90Rotated(swigCPtr, this);
  }

  public boolean isIdentity() {
    return FXCRTModuleJNI.Matrix2D_isIdentity(swigCPtr, this);
  }

  public boolean isInvertible() {
    return FXCRTModuleJNI.Matrix2D_isInvertible(swigCPtr, this);
  }

  public boolean isScaled() {
    return FXCRTModuleJNI.Matrix2D_isScaled(swigCPtr, this);
  }

  public void matchRect(RectF dest, RectF src) {
    FXCRTModuleJNI.Matrix2D_matchRect(swigCPtr, this, RectF.getCPtr(dest), dest, RectF.getCPtr(src), src);
  }

  public void reset() {
    FXCRTModuleJNI.Matrix2D_reset(swigCPtr, this);
  }

  public void rotate(float fRadian, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_rotate(swigCPtr, this, fRadian, bPrepend);
  }

  public void rotateAt(float fRadian, float x, float y, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_rotateAt(swigCPtr, this, fRadian, x, y, bPrepend);
  }

  public void scale(float sx, float sy, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_scale(swigCPtr, this, sx, sy, bPrepend);
  }

  public void set(float a1, float b1, float c1, float d1, float e1, float f1) {
    FXCRTModuleJNI.Matrix2D_set__SWIG_0(swigCPtr, this, a1, b1, c1, d1, e1, f1);
  }

  public void setA(float a) {
    FXCRTModuleJNI.Matrix2D_a_set(swigCPtr, this, a);
  }

  public void setB(float b) {
    FXCRTModuleJNI.Matrix2D_b_set(swigCPtr, this, b);
  }

  public void setC(float c) {
    FXCRTModuleJNI.Matrix2D_c_set(swigCPtr, this, c);
  }

  public void setD(float d) {
    FXCRTModuleJNI.Matrix2D_d_set(swigCPtr, this, d);
  }

  public void setE(float e) {
    FXCRTModuleJNI.Matrix2D_e_set(swigCPtr, this, e);
  }

  public void setF(float f) {
    FXCRTModuleJNI.Matrix2D_f_set(swigCPtr, this, f);
  }

  public void setIdentity() {
    FXCRTModuleJNI.Matrix2D_setIdentity(swigCPtr, this);
  }

  public void setReverse(Matrix2D m) {
    FXCRTModuleJNI.Matrix2D_setReverse(swigCPtr, this, Matrix2D.getCPtr(m), m);
  }

  public void shear(float sx, float sy, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_shear(swigCPtr, this, sx, sy, bPrepend);
  }

  public float transformDistance(float x, float y) {
    return FXCRTModuleJNI.Matrix2D_transformDistance__SWIG_0(swigCPtr, this, x, y);
  }

  public void transformPoint(Float x, Float y) {
    FXCRTModuleJNI.Matrix2D_transformPoint__SWIG_0(swigCPtr, this, x, y);
  }

  public void transformRect(RectF rect) {
    FXCRTModuleJNI.Matrix2D_transformRect__SWIG_0(swigCPtr, this, RectF.getCPtr(rect), rect);
  }

  public float transformXDistance(float dx) {
    return FXCRTModuleJNI.Matrix2D_transformXDistance__SWIG_0(swigCPtr, this, dx);
  }

  public float transformYDistance(float dy) {
    return FXCRTModuleJNI.Matrix2D_transformYDistance__SWIG_0(swigCPtr, this, dy);
  }

  public void translate(float x, float y, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_translate(swigCPtr, this, x, y, bPrepend);
  }

  public void translateI(int x, int y, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_translateI(swigCPtr, this, x, y, bPrepend);
  }

  /**
   * The native matrix pointer is 0 after delete, and getCPtr also reports 0 for a null Matrix2D.
   */
  private transient long swigCPtr;

  /**
   * This flag is true when this wrapper must free the native matrix. The pointer constructor takes
   * the caller's flag, and the two other constructors set it to true.
   */
  protected transient boolean swigCMemOwn;

  public void concat(Matrix2D m, boolean bPrepend) {
    FXCRTModuleJNI.Matrix2D_concat__SWIG_1(swigCPtr, this, Matrix2D.getCPtr(m), m, bPrepend);
  }

  /**
   * The float array goes to native code as it is, and its length is not checked on the Java side.
   */
  public void set(float[] matrix) {
    FXCRTModuleJNI.Matrix2D_set__SWIG_1(swigCPtr, this, matrix);
  }

  /**
   * The int overloads call native entries that are separate from the float ones; for example,
   * transformDistance(3, 4) and transformDistance(3f, 4f) reach different functions.
   */
  public int transformDistance(int x, int y) {
    return FXCRTModuleJNI.Matrix2D_transformDistance__SWIG_1(swigCPtr, this, x, y);
  }

  public void transformPoint(Integer x, Integer y) {
    FXCRTModuleJNI.Matrix2D_transformPoint__SWIG_1(swigCPtr, this, x, y);
  }

  public void transformRect(RectI rect) {
    FXCRTModuleJNI.Matrix2D_transformRect__SWIG_1(swigCPtr, this, RectI.getCPtr(rect), rect);
  }

  public int transformXDistance(int dx) {
    return FXCRTModuleJNI.Matrix2D_transformXDistance__SWIG_1(swigCPtr, this, dx);
  }

  public int transformYDistance(int dy) {
    return FXCRTModuleJNI.Matrix2D_transformYDistance__SWIG_1(swigCPtr, this, dy);
  }

  /**
   * The single-argument float overload uses a third native entry, distinct from both two-argument
   * forms.
   */
  public float transformDistance(float distance) {
    return FXCRTModuleJNI.Matrix2D_transformDistance__SWIG_2(swigCPtr, this, distance);
  }

  /**
   * Creates an owned native matrix with the default set by the native constructor; the next
   * constructor instead takes all six coefficients.
   */
  public Matrix2D() {
    this(FXCRTModuleJNI.new_Matrix2D__SWIG_0(), true);
  }

  public Matrix2D(float a1, float b1, float c1, float d1, float e1, float f1) {
    this(FXCRTModuleJNI.new_Matrix2D__SWIG_1(a1, b1, c1, d1, e1, f1), true);
  }

}
