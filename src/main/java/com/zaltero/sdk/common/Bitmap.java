/*
 * Wraps a native bitmap: constructors create or copy one, queries read its size, format and pixel
 * buffer, and the transform methods return Android bitmaps rather than wrapped native ones.
 * Results of this package's own types differ in ownership: convertFormat wraps its result without
 * ownership, while the bounding-box methods build RectI objects with ownership set. Release
 * follows the two-pointer pattern, clearing the shared flag before Base.delete runs.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectI;

public class Bitmap extends Base {
  private transient long swigCPtr;

  public Bitmap(long cPtr, boolean cMemoryOwn) {
    super(CommonModuleJNI.Bitmap_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Bitmap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Bitmap(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Format codes are not contiguous, for example 264 for e_DIB8bppMask beside 8 for e_DIB8bpp, so
   * compare against these names rather than testing ranges.
   */
  public static final int e_DIBInvalid = 0;
  public static final int e_DIB1bpp = 1;
  public static final int e_DIB8bpp = 8;
  public static final int e_DIB8bppMask = 264;
  public static final int e_DIB8bppGray = 4104;
  public static final int e_DIBRgb = 24;
  public static final int e_DIBRgb32 = 32;
  public static final int e_DIBArgb = 544;
  public static final int e_DIBCmyk = 1056;
  public static final int e_DIBRgb565 = 1381;
  public static final int e_DIBAbgr = 546;
  public static final int e_Downsample = 1;
  public static final int e_Quadratic = 2;
  public static final int e_Bicubic = 4;

  public void fillRect(int color, RectI rect) throws PDFException {
    CommonModuleJNI.Bitmap_fillRect(swigCPtr, this, color, RectI.getCPtr(rect), rect);
  }

  public Bitmap convertFormat(int dstFormat, Object pal) throws PDFException {
    // With ownership false, delete and finalize on the returned wrapper only zero its pointers and
    // never free the native bitmap it refers to.
    Bitmap bmp = new Bitmap(CommonModuleJNI.Bitmap_convertFormat(swigCPtr, this, dstFormat, pal), false);
    return bmp;
  }

  public int getWidth() throws PDFException {
    return CommonModuleJNI.Bitmap_getWidth(swigCPtr, this);
  }

  public int getHeight() throws PDFException {
    return CommonModuleJNI.Bitmap_getHeight(swigCPtr, this);
  }

  public int getFormat() throws PDFException {
    return CommonModuleJNI.Bitmap_getFormat(swigCPtr, this);
  }

  public int getBpp() throws PDFException {
    return CommonModuleJNI.Bitmap_getBpp(swigCPtr, this);
  }

  public int getPitch() throws PDFException {
    return CommonModuleJNI.Bitmap_getPitch(swigCPtr, this);
  }

  public byte[] getBuffer() throws PDFException {
    byte[] arr = CommonModuleJNI.Bitmap_getBuffer(swigCPtr, this);
    return arr;
  }

  public Bitmap(int width, int height, int pixelFormat, byte[] inBuffer, int destPitch) throws PDFException {
    // The new wrapper owns its native bitmap, so delete or finalize frees it.
    this(CommonModuleJNI.new_Bitmap__SWIG_0(width, height, pixelFormat, inBuffer, destPitch), true);
  }

  /**
   * Unlike convertFormat, this method and the transforms after it return an
   * android.graphics.Bitmap, which leaves nothing of this package's type to delete.
   */
  public android.graphics.Bitmap swapXY(boolean flipx, boolean flipy, RectI clip) throws PDFException {
    android.graphics.Bitmap bmp = CommonModuleJNI.Bitmap_swapXY(swigCPtr, this, flipx, flipy, RectI.getCPtr(clip), clip);
    return bmp;
  }

  public android.graphics.Bitmap flip(boolean flipx, boolean flipy) throws PDFException {
    android.graphics.Bitmap bmp = CommonModuleJNI.Bitmap_flip(swigCPtr, this, flipx, flipy);
    return bmp;
  }

  public android.graphics.Bitmap clone(RectI rect) throws PDFException {
    android.graphics.Bitmap bmp = CommonModuleJNI.Bitmap_clone(swigCPtr, this, RectI.getCPtr(rect), rect);
    return bmp;
  }

  public android.graphics.Bitmap getMask(RectI clip) throws PDFException {
    android.graphics.Bitmap bmp = CommonModuleJNI.Bitmap_getMask(swigCPtr, this, RectI.getCPtr(clip), clip);
    return bmp;
  }

  public boolean isEmpty() {
    return CommonModuleJNI.Bitmap_isEmpty(swigCPtr, this);
  }

  /**
   * dest_height and method are boxed Integer values and are passed on to the native call in that
   * form.
   */
  public android.graphics.Bitmap transformTo(Matrix2D matrix, int dest_width, Integer dest_height, Integer method, RectI clip) throws PDFException {
    android.graphics.Bitmap bmp = CommonModuleJNI.Bitmap_transformTo(swigCPtr, this, Matrix2D.getCPtr(matrix), matrix, dest_width, dest_height, method, RectI.getCPtr(clip), clip);
    return bmp;
  }

  public android.graphics.Bitmap stretchTo(int width, int height, int method, RectI clip) throws PDFException {
    android.graphics.Bitmap bmp = CommonModuleJNI.Bitmap_stretchTo(swigCPtr, this, width, height, method, RectI.getCPtr(clip), clip);
    return bmp;
  }

  public RectI calculateBBoxByColor(int color) throws PDFException {
    // The returned RectI is built with ownership true, separate from this bitmap's own ownership.
    RectI rect = new RectI(CommonModuleJNI.Bitmap_calculateBBoxByColor(swigCPtr, this, color), true);
    return rect;
  }

  public RectI detectBBoxByColorDiffer(int color, int diffRange) throws PDFException {
    RectI rect = new RectI(CommonModuleJNI.Bitmap_detectBBoxByColorDiffer(swigCPtr, this, color, diffRange), true);
    return rect;
  }

  public Bitmap(Bitmap other) {
    // For a null other, getCPtr yields 0, which is the pointer the native copy receives.
    this(CommonModuleJNI.new_Bitmap__SWIG_1(Bitmap.getCPtr(other), other), true);
  }

  public Bitmap() {
    this(CommonModuleJNI.new_Bitmap__SWIG_2(), true);
  }

}
