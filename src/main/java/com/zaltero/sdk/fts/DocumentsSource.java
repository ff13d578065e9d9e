/*
 * Wraps a native source of documents built from a directory path, which
 * FullTextSearch.startUpdateIndex takes as the set to index. It follows the same
 * pointer-and-ownership pattern as the other wrappers and frees the native object once, on delete
 * or finalization.
 */
package com.zaltero.sdk.fts;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

public class DocumentsSource extends Base {
  private transient long swigCPtr;

  public DocumentsSource(long cPtr, boolean cMemoryOwn) {
    super(FTSModuleJNI.DocumentsSource_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DocumentsSource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FTSModuleJNI.delete_DocumentsSource(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return FTSModuleJNI.DocumentsSource_isEmpty(swigCPtr, this);
  }

  public DocumentsSource(String dir) throws PDFException {
    // The directory path goes to the native constructor unchanged, and the new native object is
    // owned by this wrapper.
    this(FTSModuleJNI.new_DocumentsSource__SWIG_0(dir), true);
  }

  public DocumentsSource(DocumentsSource other) {
    this(FTSModuleJNI.new_DocumentsSource__SWIG_1(DocumentsSource.getCPtr(other), other), true);
  }

}
