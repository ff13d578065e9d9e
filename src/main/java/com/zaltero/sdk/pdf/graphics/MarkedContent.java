/*
 * Wraps a native list of marked-content items and forwards calls to GraphicsModuleJNI. Each item
 * has a tag name, an MCID and a property dictionary, which are read by index. Items are added with
 * a tag and dictionary and removed or tested by tag. The class has no base class, keeps its own
 * ownership flag and frees its native object in delete or at finalization.
 */
package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

public class MarkedContent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MarkedContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MarkedContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int addItem(String tag, PDFDictionary dict) throws PDFException {
    return GraphicsModuleJNI.MarkedContent_addItem(swigCPtr, this, tag, PDFDictionary.getCPtr(dict), dict);
  }

  /**
   * Clearing the flag before the native free and zeroing the pointer after make delete idempotent,
   * so the finalize call after an explicit delete does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GraphicsModuleJNI.delete_MarkedContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getItemCount() {
    return GraphicsModuleJNI.MarkedContent_getItemCount(swigCPtr, this);
  }

  public int getItemMCID(int index) throws PDFException {
    return GraphicsModuleJNI.MarkedContent_getItemMCID(swigCPtr, this, index);
  }

  public PDFDictionary getItemPropertyDict(int index) throws PDFException {
    long cPtr = GraphicsModuleJNI.MarkedContent_getItemPropertyDict(swigCPtr, this, index);
    // The dictionary wrapper is non-owning; a native pointer of 0 gives null.
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public String getItemTagName(int index) throws PDFException {
    return GraphicsModuleJNI.MarkedContent_getItemTagName(swigCPtr, this, index);
  }

  public boolean hasTag(String tag) throws PDFException {
    return GraphicsModuleJNI.MarkedContent_hasTag(swigCPtr, this, tag);
  }

  public boolean removeItem(String tag) throws PDFException {
    return GraphicsModuleJNI.MarkedContent_removeItem(swigCPtr, this, tag);
  }

}
