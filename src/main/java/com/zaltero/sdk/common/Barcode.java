/*
 * Wraps a native barcode generator behind a Java handle: a constructor obtains the native pointer,
 * generateBitmap renders content into an Android bitmap through it, and delete or the finalizer
 * releases it. The pointer is stored here and, after upcasting, in Base.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;

public class Barcode extends Base {
  private transient long swigCPtr;

  /**
   * Base receives the upcast pointer, while this class keeps the original pointer that its own
   * native calls use.
   */
  public Barcode(long cPtr, boolean cMemoryOwn) {
    super(CommonModuleJNI.Barcode_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Barcode obj) {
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
      // Clearing the shared ownership flag first means the super.delete call below only zeroes
      // Base's pointer and does not free the object again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Barcode(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static final int e_FormatCode128 = 1;
  public static final int e_FormatEAN8 = 2;
  public static final int e_FormatUPCA = 3;
  public static final int e_FormatEAN13 = 4;
  public static final int e_FormatITF = 5;
  public static final int e_FormatCode39 = 0;
  public static final int e_FormatPDF417 = 6;
  public static final int e_FormatQRCode = 7;
  public static final int e_QRCorrectionLevelLow = 0;
  public static final int e_QRCorrectionLevelMedium = 1;
  public static final int e_QRCorrectionLevelQuater = 2;
  public static final int e_QRCorrectionLevelHigh = 3;

  public android.graphics.Bitmap generateBitmap(String content, int format, int resWidth, int resHeight, int errorCorrectionLevel) throws PDFException {
    android.graphics.Bitmap bmp = CommonModuleJNI.Barcode_generateBitmap(swigCPtr, this, content, format, resWidth, resHeight, errorCorrectionLevel);
    return bmp;
  }

  public boolean isEmpty() {
    return CommonModuleJNI.Barcode_isEmpty(swigCPtr, this);
  }

  public Barcode() {
    this(CommonModuleJNI.new_Barcode__SWIG_0(), true);
  }

  public Barcode(Barcode other) {
    // For a null other, getCPtr supplies 0 as the source pointer passed to the native copy.
    this(CommonModuleJNI.new_Barcode__SWIG_1(Barcode.getCPtr(other), other), true);
  }

}
