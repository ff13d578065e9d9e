/*
 * Wraps a native FDF or XFDF form-data document behind a Java handle. Each constructor asks
 * FDFModuleJNI to create the native document and keeps the returned pointer with ownership set.
 * Every accessor forwards that pointer, together with the wrapper itself, to the matching
 * FDFModuleJNI call. Dictionaries read from the document come back as non-owning wrappers, while
 * delete releases the native document once.
 */
package com.zaltero.sdk.fdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

public class FDFDoc extends Base {
  /**
   * Unconverted native pointer passed to every FDFModuleJNI call here; it is zero after delete has
   * run.
   */
  private transient long swigCPtr;

  public FDFDoc(long cPtr, boolean cMemoryOwn) {
    // Base receives the pointer after FDFDoc_SWIGUpcast converts it, whereas swigCPtr keeps the
    // value exactly as given.
    super(FDFModuleJNI.FDFDoc_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FDFDoc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing the ownership flag before freeing means a second call, such as the finalizer
      // after an explicit delete, skips the free and only reaches super.delete.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FDFModuleJNI.delete_FDFDoc(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public FDFDoc(FileReaderCallback pFileReader) throws PDFException {
    this(FDFModuleJNI.new_FDFDoc__SWIG_0(FileReaderCallback.getCPtr(pFileReader), pFileReader), true);
  }

  public FDFDoc(int type) throws PDFException {
    this(FDFModuleJNI.new_FDFDoc__SWIG_1(type), true);
  }

  public static final int e_FDF = 0;
  public static final int e_XFDF = 1;

  public FDFDoc(String filePath) throws PDFException {
    this(FDFModuleJNI.new_FDFDoc__SWIG_2(filePath), true);
  }

  public FDFDoc(byte[] data) throws PDFException {
    this(FDFModuleJNI.new_FDFDoc__SWIG_3(data), true);
  }

  public FDFDoc(FDFDoc other) {
    this(FDFModuleJNI.new_FDFDoc__SWIG_4(FDFDoc.getCPtr(other), other), true);
  }

  public PDFDictionary getCatalog() throws PDFException {
    long cPtr = FDFModuleJNI.FDFDoc_getCatalog(swigCPtr, this);
    // The dictionary is wrapped with ownership false, so deleting the returned object never frees
    // native data; a zero pointer gives null instead of a wrapper.
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public PDFDictionary getFDFDict() throws PDFException {
    long cPtr = FDFModuleJNI.FDFDoc_getFDFDict(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public String getPDFPath() throws PDFException {
    return FDFModuleJNI.FDFDoc_getPDFPath(swigCPtr, this);
  }

  public int getType() throws PDFException {
    return FDFModuleJNI.FDFDoc_getType(swigCPtr, this);
  }

  public boolean isEmpty() {
    return FDFModuleJNI.FDFDoc_isEmpty(swigCPtr, this);
  }

  public boolean saveAs(String filePath) throws PDFException {
    return FDFModuleJNI.FDFDoc_saveAs__SWIG_0(swigCPtr, this, filePath);
  }

  public boolean setPDFPath(String pdfPath) throws PDFException {
    return FDFModuleJNI.FDFDoc_setPDFPath(swigCPtr, this, pdfPath);
  }

  public boolean saveAs(FileWriterCallback pFileWriter) throws PDFException {
    return FDFModuleJNI.FDFDoc_saveAs__SWIG_1(swigCPtr, this, FileWriterCallback.getCPtr(pFileWriter), pFileWriter);
  }

}
