/*
 * Java handle for native wrapper data built from a version, type, app id, URI and description.
 * Getters and setters pass strings to and from the native fields through PDFModuleJNI, and the URI
 * has only a getter here.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's WrapperData; calls go to PDFModuleJNI.
 */
public class WrapperData extends Base {
  private transient long swigCPtr;

  public WrapperData(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(WrapperData obj) {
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
        PDFModuleJNI.delete_WrapperData(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public WrapperData(int version, String type, String app_id, String uri, String description) {
    // The five-argument constructor makes a native object that this wrapper owns, so delete() or
    // finalization frees it.
    this(PDFModuleJNI.new_WrapperData__SWIG_1(version, type, app_id, uri, description), true);
  }

  public void setType(String value) {
    // The setter writes the native field directly, so a later getType() on the same object reads
    // that value back from the engine.
    PDFModuleJNI.WrapperData_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return PDFModuleJNI.WrapperData_type_get(swigCPtr, this);
  }

  public String getUri() {
    return PDFModuleJNI.WrapperData_uri_get(swigCPtr, this);
  }

  public void setDescription(String value) {
    PDFModuleJNI.WrapperData_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return PDFModuleJNI.WrapperData_description_get(swigCPtr, this);
  }

}
