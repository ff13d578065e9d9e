/*
 * Wraps a native image that can hold several frames, exchanged with Android Bitmap objects, as a
 * subclass of Base. Images come from a file path, a byte buffer, a file reader callback or a copy,
 * and saveAs writes them out to a path or to a file stream callback. Image keeps its own native
 * address next to the converted one held by Base, and delete frees the Image-level object before
 * Base runs its own delete.
 */
package com.zaltero.sdk.common;

import android.graphics.Bitmap;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileStreamCallback;

public class Image extends Base {
  private transient long swigCPtr;

  public Image(long cPtr, boolean cMemoryOwn) {
    super(CommonModuleJNI.Image_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Image obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean addFrame(Bitmap bitmap) throws PDFException {
    return CommonModuleJNI.Image_addFrame(swigCPtr, this, bitmap);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Image(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Called whether or not this wrapper owned the object, so Base can clear its address too.
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public Bitmap getFrameBitmap(int index) throws PDFException {
    return CommonModuleJNI.Image_getFrameBitmap(swigCPtr, this, index);
  }

  public int getFrameCount() throws PDFException {
    return CommonModuleJNI.Image_getFrameCount(swigCPtr, this);
  }

  public int getHeight() throws PDFException {
    return CommonModuleJNI.Image_getHeight(swigCPtr, this);
  }

  public int getType() throws PDFException {
    return CommonModuleJNI.Image_getType(swigCPtr, this);
  }

  public int getWidth() throws PDFException {
    return CommonModuleJNI.Image_getWidth(swigCPtr, this);
  }

  public int getXDPI() throws PDFException {
    return CommonModuleJNI.Image_getXDPI(swigCPtr, this);
  }

  public int getYDPI() throws PDFException {
    return CommonModuleJNI.Image_getYDPI(swigCPtr, this);
  }

  public boolean isEmpty() {
    return CommonModuleJNI.Image_isEmpty(swigCPtr, this);
  }

  public boolean saveAs(String dest_path) throws PDFException {
    // This saveAs writes to a path; the other overload sends the image through a stream callback,
    // passing the callback's address, the callback object and a file name.
    return CommonModuleJNI.Image_saveAs__SWIG_0(swigCPtr, this, dest_path);
  }

  public void setDPIs(int x_dpi, int y_dpi) throws PDFException {
    CommonModuleJNI.Image_setDPIs(swigCPtr, this, x_dpi, y_dpi);
  }

  public boolean saveAs(FileStreamCallback num_image_file_stream_callback, String dest_file_name) throws PDFException {
    return CommonModuleJNI.Image_saveAs__SWIG_1(swigCPtr, this, FileStreamCallback.getCPtr(num_image_file_stream_callback), num_image_file_stream_callback, dest_file_name);
  }

  public Image() throws PDFException {
    this(CommonModuleJNI.new_Image__SWIG_0(), true);
  }

  public Image(String src_file_path) throws PDFException {
    this(CommonModuleJNI.new_Image__SWIG_1(src_file_path), true);
  }

  public Image(byte[] buffer) throws PDFException {
    // The whole byte array is handed to native code as the image source.
    this(CommonModuleJNI.new_Image__SWIG_2(buffer), true);
  }

  public Image(FileReaderCallback num_image_file_reader_callback) throws PDFException {
    this(CommonModuleJNI.new_Image__SWIG_3(FileReaderCallback.getCPtr(num_image_file_reader_callback), num_image_file_reader_callback), true);
  }

  public Image(Image other) {
    this(CommonModuleJNI.new_Image__SWIG_4(Image.getCPtr(other), other), true);
  }

  /**
   * Image type codes: e_Unknown is -1, e_None is 0, formats run from 1 to 6, and JBIG2 is 8, with
   * no code defined for 7.
   */
  public final static int e_Unknown = -1;
  public final static int e_None = 0;
  public final static int e_BMP = 1;
  public final static int e_JPG = 2;
  public final static int e_PNG = 3;
  public final static int e_GIF = 4;
  public final static int e_TIF = 5;
  public final static int e_JPX = 6;
  public final static int e_JBIG2 = 8;

}
