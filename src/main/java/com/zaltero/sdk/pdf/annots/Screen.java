/*
 * Wraps a native screen annotation, exposing its action, appearance image, MK dictionary, opacity,
 * rotation and title through AnnotsModuleJNI calls on the stored pointer. getBitmap returns an
 * Android Bitmap straight from native code, while setImage takes an Image wrapper plus left and
 * top ints. Returned wrappers differ in ownership: the Action is owning, the MK dictionary is not.
 */
package com.zaltero.sdk.pdf.annots;

import android.graphics.Bitmap;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

public class Screen extends Annot {
  private transient long swigCPtr;

  public Screen(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Screen_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Screen obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the Screen-level native object only when owned, then passes control to the Annot delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Screen(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Action getAction() throws PDFException {
    // Each call wraps the native action in a new owning Action.
    return new Action(AnnotsModuleJNI.Screen_getAction(swigCPtr, this), true);
  }

  public Bitmap getBitmap() throws PDFException {
    return AnnotsModuleJNI.Screen_getBitmap(swigCPtr, this);
  }

  public PDFDictionary getMKDict() throws PDFException {
    long cPtr = AnnotsModuleJNI.Screen_getMKDict(swigCPtr, this);
    // Zero means no dictionary and yields null; otherwise the wrapper is created with ownership
    // false.
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public float getOpacity() throws PDFException {
    return AnnotsModuleJNI.Screen_getOpacity(swigCPtr, this);
  }

  public int getRotation() throws PDFException {
    return AnnotsModuleJNI.Screen_getRotation(swigCPtr, this);
  }

  public String getTitle() throws PDFException {
    return AnnotsModuleJNI.Screen_getTitle(swigCPtr, this);
  }

  public void removeAction() throws PDFException {
    AnnotsModuleJNI.Screen_removeAction(swigCPtr, this);
  }

  public void setAction(Action action) throws PDFException {
    AnnotsModuleJNI.Screen_setAction(swigCPtr, this, Action.getCPtr(action), action);
  }

  public void setImage(Image image, int left, int top) throws PDFException {
    // Passes the image's pointer and its wrapper together; left and top go through unchanged as
    // ints.
    AnnotsModuleJNI.Screen_setImage(swigCPtr, this, Image.getCPtr(image), image, left, top);
  }

  public void setMKDict(PDFDictionary dict) throws PDFException {
    AnnotsModuleJNI.Screen_setMKDict(swigCPtr, this, PDFDictionary.getCPtr(dict), dict);
  }

  public void setOpacity(float opacity) throws PDFException {
    AnnotsModuleJNI.Screen_setOpacity(swigCPtr, this, opacity);
  }

  public void setRotation(int rotation) throws PDFException {
    AnnotsModuleJNI.Screen_setRotation(swigCPtr, this, rotation);
  }

  public void setTitle(String ttitle) throws PDFException {
    AnnotsModuleJNI.Screen_setTitle(swigCPtr, this, ttitle);
  }

  public Screen() {
    this(AnnotsModuleJNI.new_Screen__SWIG_0(), true);
  }

  public Screen(Annot other) {
    this(AnnotsModuleJNI.new_Screen__SWIG_1(
        Annot.getCPtr(other), other), true);
  }

}
