/*
 * Wraps the engine's XFA form document built on an existing PDFDoc. startLoad returns a
 * Progressive that the caller resumes, optionally paused by a callback. The page count and getPage
 * read the pages, and each getPage call gives a new XFAPage that owns and frees its native page.
 * Engine errors surface as PDFException on the methods that declare it.
 */
package com.zaltero.sdk.addon.xfa;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Wrapper of the engine's XFADoc; calls go to XFAModuleJNI.
 */
public class XFADoc extends Base {
  private transient long swigCPtr;

  public XFADoc(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(XFADoc obj) {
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
        XFAModuleJNI.delete_XFADoc(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public final static int e_Dynamic = 0;
  public final static int e_Static = 1;
  public final static int e_XDP = 2;

  public XFADoc(PDFDoc document) throws PDFException {
    // Ownership true means this wrapper frees the native document on delete or finalize. A null
    // PDFDoc is passed as pointer 0.
    this(XFAModuleJNI.new_XFADoc__SWIG_0(PDFDoc.getCPtr(document), document), true);
  }

  public boolean isEmpty() {
    return XFAModuleJNI.XFADoc_isEmpty(swigCPtr, this);
  }

  public Progressive startLoad(PauseCallback pause) throws PDFException {
    // A null pause callback goes as pointer 0.
    return new Progressive(XFAModuleJNI.XFADoc_startLoad(swigCPtr, this, PauseCallback.getCPtr(pause), pause), true);
  }

  public int getType() throws PDFException {
    return XFAModuleJNI.XFADoc_getType(swigCPtr, this);
  }

  public int getPageCount() throws PDFException {
    return XFAModuleJNI.XFADoc_getPageCount(swigCPtr, this);
  }

  public XFAPage getPage(int page_index) throws PDFException {
    return new XFAPage(XFAModuleJNI.XFADoc_getPage(swigCPtr, this, page_index), true);
  }

}
