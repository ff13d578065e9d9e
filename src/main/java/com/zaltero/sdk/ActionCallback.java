package com.zaltero.sdk;

/**
 * Callback the engine calls for application-level actions of a document (JavaScript app object,
 * form submission, ...). Subclasses override the calls they serve; it is handed to the engine
 * through Library.setActionCallback.
 */
public class ActionCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ActionCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ActionCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ActionCallbackModuleJNI.delete_ActionCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /** The engine hands form data to submit to the URL (file_format_type 0 FDF); false when not submitted. */
  public boolean submitForm(com.zaltero.sdk.pdf.PDFDoc document, byte[] form_data, String url, int file_format_type) {
    return false;
  }

  public ActionCallback() {
    this(ActionCallbackModuleJNI.new_ActionCallback(), true);
    ActionCallbackModuleJNI.ActionCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }
}
