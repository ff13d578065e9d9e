/*
 * Wraps a native image graphics object and forwards reads and writes of its stream, mask, colour
 * space and bitmap content to GraphicsModuleJNI. Image objects come from create, which takes a
 * PDFDoc, and can then be filled through setImage, setBitmap or loadStream. Bitmap export through
 * cloneBitmap and saveAsBitmap also takes a GraphicsObjects argument.
 */
package com.zaltero.sdk.pdf.graphics;

import android.graphics.Bitmap;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.pdf.GraphicsObjects;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.sdk.pdf.objects.PDFStream;

public class ImageObject extends GraphicsObject {
  private transient long swigCPtr;

  public ImageObject(long cPtr, boolean cMemoryOwn) {
    super(GraphicsModuleJNI.ImageObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static ImageObject create(PDFDoc doc) throws PDFException {
    long cPtr = GraphicsModuleJNI.ImageObject_create(PDFDoc.getCPtr(doc), doc);
    // Pointer 0 gives null; otherwise the wrapper does not own the object, so its delete never
    // reaches the throwing branch.
    return (cPtr == 0) ? null : new ImageObject(cPtr, false);
  }

  public static long getCPtr(ImageObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public Bitmap cloneBitmap(GraphicsObjects objects) throws PDFException {
    return GraphicsModuleJNI.ImageObject_cloneBitmap(swigCPtr, this, GraphicsObjects.getCPtr(objects), objects);
  }

  /**
   * An owning wrapper cannot release its native object here. The flag is cleared and
   * UnsupportedOperationException is thrown with the pointer still set, so a second call skips the
   * throw, zeroes the pointer and runs GraphicsObject.delete. Non-owning wrappers go straight to
   * that path.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getColorSpace() throws PDFException {
    return GraphicsModuleJNI.ImageObject_getColorSpace(swigCPtr, this);
  }

  public PDFObject getMask() {
    long cPtr = GraphicsModuleJNI.ImageObject_getMask(swigCPtr, this);
    // The mask wrapper does not own its native object; pointer 0 gives null.
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

  public PDFStream getStream() throws PDFException {
    long cPtr = GraphicsModuleJNI.ImageObject_getStream(swigCPtr, this);
    // Like getMask, the stream comes back non-owning, or null when the native call returns 0.
    return (cPtr == 0) ? null : new PDFStream(cPtr, false);
  }

  public boolean isImageMask() {
    return GraphicsModuleJNI.ImageObject_isImageMask(swigCPtr, this);
  }

  public void loadStream(PDFDoc doc, PDFStream stream) throws PDFException {
    GraphicsModuleJNI.ImageObject_loadStream(swigCPtr, this, PDFDoc.getCPtr(doc), doc, PDFStream.getCPtr(stream), stream);
  }

  public Bitmap saveAsBitmap(GraphicsObjects objects) throws PDFException {
    return GraphicsModuleJNI.ImageObject_saveAsBitmap(swigCPtr, this, GraphicsObjects.getCPtr(objects), objects);
  }

  public void setBitmap(Bitmap bitmap, Bitmap bitmap1) throws PDFException {
    GraphicsModuleJNI.ImageObject_setBitmap(swigCPtr, this, bitmap, bitmap1);
  }

  public void setImage(Image image, int i) throws PDFException {
    GraphicsModuleJNI.ImageObject_setImage(swigCPtr, this, Image.getCPtr(image), image, i);
  }

}
