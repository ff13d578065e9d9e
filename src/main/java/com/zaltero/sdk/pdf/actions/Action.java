/*
 * Java handle for a native PDF action. It can be built from a document and an action dictionary,
 * reports its type as an int code, and hands back its document and dictionary, all through
 * ActionsModuleJNI.
 */
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

/**
 * Wrapper of the engine's Action; calls go to ActionsModuleJNI.
 */
public class Action extends Base {
  private transient long swigCPtr;

  public Action(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Action obj) {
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
        ActionsModuleJNI.delete_Action(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Action type codes, numbered 0 to 18 in declaration order with e_TypeUnknown as 0; the int from
   * getType() can be compared against them.
   */
  public final static int e_TypeUnknown = 0;
  public final static int e_TypeGoto = 1;
  public final static int e_TypeGoToR = 2;
  public final static int e_TypeGoToE = 3;
  public final static int e_TypeLaunch = 4;
  public final static int e_TypeThread = 5;
  public final static int e_TypeURI = 6;
  public final static int e_TypeSound = 7;
  public final static int e_TypeMovie = 8;
  public final static int e_TypeHide = 9;
  public final static int e_TypeNamed = 10;
  public final static int e_TypeSubmitForm = 11;
  public final static int e_TypeResetForm = 12;
  public final static int e_TypeImportData = 13;
  public final static int e_TypeJavaScript = 14;
  public final static int e_TypeSetOCGState = 15;
  public final static int e_TypeRendition = 16;
  public final static int e_TypeTrans = 17;
  public final static int e_TypeGoTo3DView = 18;

  public Action(PDFDoc document, PDFDictionary action_dict) {
    // Both arguments are passed as native pointers together with their Java objects; getCPtr turns
    // a null document or dictionary into pointer 0 before the call.
    this(ActionsModuleJNI.new_Action__SWIG_0(PDFDoc.getCPtr(document), document, PDFDictionary.getCPtr(action_dict), action_dict), true);
  }

  public boolean isEmpty() {
    return ActionsModuleJNI.Action_isEmpty(swigCPtr, this);
  }

  public PDFDoc getDocument() throws PDFException {
    // The returned document wrapper owns the pointer the engine gives back, so deleting it frees
    // that native object.
    return new PDFDoc(ActionsModuleJNI.Action_getDocument(swigCPtr, this), true);
  }

  public int getType() throws PDFException {
    return ActionsModuleJNI.Action_getType(swigCPtr, this);
  }

  public PDFDictionary getDict() throws PDFException {
    long cPtr = ActionsModuleJNI.Action_getDict(swigCPtr, this);
    // The dictionary wrapper is not an owner, so deleting it frees nothing; a zero pointer from
    // the engine becomes null.
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

}
