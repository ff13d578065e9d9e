/*
 * Wraps a native name tree of a document, chosen by one of the e_ type codes. Names are read by
 * index within getCount, and objects are looked up by name, all through ObjectsModuleJNI on the
 * handle stored here.
 */
package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Wrapper of the engine's PDFNameTree; calls go to ObjectsModuleJNI.
 */
public class PDFNameTree extends Base {
  private transient long swigCPtr;

  public PDFNameTree(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PDFNameTree obj) {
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
        ObjectsModuleJNI.delete_PDFNameTree(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Type codes for the two-argument constructor, choosing which of the document's name trees is
   * wrapped.
   */
  public final static int e_Dests = 1;
  public final static int e_JavaScript = 2;
  public final static int e_EmbeddedFiles = 3;
  public final static int e_Pages = 4;
  public final static int e_Templates = 5;

  public PDFNameTree(PDFDoc document, int type) throws PDFException {
    // The wrapper owns the new native tree object (true) and frees it in delete or finalize.
    this(ObjectsModuleJNI.new_PDFNameTree__SWIG_1(PDFDoc.getCPtr(document), document, type), true);
  }

  public boolean isEmpty() {
    return ObjectsModuleJNI.PDFNameTree_isEmpty(swigCPtr, this);
  }

  public int getCount() throws PDFException {
    return ObjectsModuleJNI.PDFNameTree_getCount(swigCPtr, this);
  }

  public String getName(int index) throws PDFException {
    return ObjectsModuleJNI.PDFNameTree_getName(swigCPtr, this, index);
  }

  public PDFObject getObj(String name) throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFNameTree_getObj(swigCPtr, this, name);
    // The result is non-owning; a zero pointer gives null.
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

}
