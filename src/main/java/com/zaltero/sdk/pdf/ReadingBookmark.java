/*
 * Reads and edits one native bookmark's title and page index through PDFModuleJNI. It frees the
 * bookmark on delete only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's ReadingBookmark; calls go to PDFModuleJNI.
 */
public class ReadingBookmark extends Base {
  private transient long swigCPtr;

  public ReadingBookmark(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ReadingBookmark obj) {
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
        PDFModuleJNI.delete_ReadingBookmark(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return PDFModuleJNI.ReadingBookmark_isEmpty(swigCPtr, this);
  }

  /**
   * Each accessor here may throw PDFException, while isEmpty declares none. Check isEmpty before
   * calling these.
   */
  public String getTitle() throws PDFException {
    return PDFModuleJNI.ReadingBookmark_getTitle(swigCPtr, this);
  }

  /**
   * The title is stored on the native side, so the next getTitle reads it back from there. Nothing
   * is kept in Java.
   */
  public void setTitle(String title) throws PDFException {
    PDFModuleJNI.ReadingBookmark_setTitle(swigCPtr, this, title);
  }

  public int getPageIndex() throws PDFException {
    return PDFModuleJNI.ReadingBookmark_getPageIndex(swigCPtr, this);
  }

  /**
   * Java performs no range check on page_index, so negative or out-of-range values reach the
   * native side unchanged.
   */
  public void setPageIndex(int page_index) throws PDFException {
    PDFModuleJNI.ReadingBookmark_setPageIndex(swigCPtr, this, page_index);
  }

}
