/*
 * Exposes a native stamp annotation's icon name, rotation and appearance image through
 * AnnotsModuleJNI. Appearance can be set from an Android Bitmap passed directly or from an Image
 * wrapper with left and top ints. Rotation has both setRotation and rotate, each forwarding its
 * int to a separate native call.
 */
package com.zaltero.sdk.pdf.annots;

import android.graphics.Bitmap;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Image;

public class Stamp extends Markup {
  private transient long swigCPtr;

  public Stamp(long cPtr, boolean cMemoryOwn) {
    super(AnnotsModuleJNI.Stamp_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Stamp obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Stamp(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getIconName() throws PDFException {
    return AnnotsModuleJNI.Stamp_getIconName(swigCPtr, this);
  }

  public int getRotation() throws PDFException {
    return AnnotsModuleJNI.Stamp_getRotation(swigCPtr, this);
  }

  public void rotate(int rotation) throws PDFException {
    // Calls a different native entry than setRotation; the int is passed through unchanged.
    AnnotsModuleJNI.Stamp_rotate(swigCPtr, this, rotation);
  }

  public void setBitmap(Bitmap bitmap) throws PDFException {
    // The Bitmap object itself goes to native code, not a pointer from getCPtr.
    AnnotsModuleJNI.Stamp_setBitmap(swigCPtr, this, bitmap);
  }

  public void setIconName(String icon_name) throws PDFException {
    AnnotsModuleJNI.Stamp_setIconName(swigCPtr, this, icon_name);
  }

  public void setImage(Image image, int left, int top) throws PDFException {
    AnnotsModuleJNI.Stamp_setImage(swigCPtr, this, Image.getCPtr(image), image, left, top);
  }

  public void setRotation(int rotation) throws PDFException {
    AnnotsModuleJNI.Stamp_setRotation(swigCPtr, this, rotation);
  }

  public Stamp() {
    this(AnnotsModuleJNI.new_Stamp__SWIG_0(), true);
  }

  public Stamp(Annot other) {
    this(AnnotsModuleJNI.new_Stamp__SWIG_1(
        Annot.getCPtr(other), other), true);
  }

}
