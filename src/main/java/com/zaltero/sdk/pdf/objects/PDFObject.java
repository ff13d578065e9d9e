package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * The <code>PDFObject</code> class is the base class of all classes which represent PDF objects,
 * such as numbers, strings, dictionaries and streams.
 *
 * <p>
 * The discriminative parts of the PDF file format are made up of objects of various types:
 * Boolean values, numbers, strings, names, dictionary, arrays, references and streams.
 * An object may be direct(embedded in place in its parent object) or indirect(stored
 * in the body of the file and referenced through its object number and generation number).
 * </p>
 *
 * <p>
 * The <code>PDFObject</code> class has a series of factory methods that create direct PDF objects.
 * When the PDFObject becomes obsolete, call <code>release()</code> to release it.
 * </p>
 */
public class PDFObject {
    /**
     * Object type definition: invalid object.
     */
    public static final int e_InvalidType = 0;

    /**
     * Object type definition: Boolean object.
     */
    public static final int e_Boolean = 1;

    /**
     * Object type definition: number object.
     */
    public static final int e_Number = 2;

    /**
     * Object type definition: String object.
     */
    public static final int e_String = 3;

    /**
     * Object type definition: name object.
     */
    public static final int e_Name = 4;

    /**
     * Object type definition: Array object.
     */
    public static final int e_Array = 5;

    /**
     * Object type definition: Dictionary object.
     */
    public static final int e_Dictionary = 6;

    /**
     * Object type definition: Stream object.
     */
    public static final int e_Stream = 7;

    /**
     * Object type definition: Null object.
     */
    public static final int e_Null = 8;

    /**
     * Object type definition: Reference object.
     */
    public static final int e_Reference = 9;

    /**
     * Ownership flag shared with subclasses. PDFStream clears it in its own delete() before
     * calling this class's delete().
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * @hide
     */
    public PDFObject(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Factory results are wrapped with ownership false, so delete() never throws for them. Free
     * them through release(). Each factory returns null when the native call gives zero.
     */
    public static PDFObject createFromBoolean(boolean value) {
        long cPtr = ObjectsModuleJNI.PDFObject_createFromBoolean(value);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    public static PDFObject createFromDateTime(DateTime value) {
        long cPtr = ObjectsModuleJNI.PDFObject_createFromDateTime(DateTime.getCPtr(value), value);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    public static PDFObject createFromFloat(float value) {
        long cPtr = ObjectsModuleJNI.PDFObject_createFromFloat(value);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    public static PDFObject createFromInteger(int value) {
        long cPtr = ObjectsModuleJNI.PDFObject_createFromInteger(value);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    public static PDFObject createFromName(String name) {
        long cPtr = ObjectsModuleJNI.PDFObject_createFromName(name);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    public static PDFObject createFromString(String value) {
        long cPtr = ObjectsModuleJNI.PDFObject_createFromString(value);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    /**
     * Builds a reference to object number obj_num in document.
     */
    public static PDFObject createReference(PDFDoc document, int obj_num) {
        long cPtr = ObjectsModuleJNI.PDFObject_createReference(PDFDoc.getCPtr(document), document, obj_num);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    /**
     * @hide
     */
    public static long getCPtr(PDFObject obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Both clone methods return a wrapper that does not own the native copy.
     */
    public PDFObject cloneObject() {
        long cPtr = ObjectsModuleJNI.PDFObject_cloneObject(swigCPtr, this);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    public PDFObject deepCloneObject() {
        long cPtr = ObjectsModuleJNI.PDFObject_deepCloneObject(swigCPtr, this);
        return (cPtr == 0) ? null : new PDFObject(cPtr, false);
    }

    /**
     * A subclass clears the shared ownership flag before calling this, so only a plain PDFObject
     * created as owner reaches the throw. The flag is cleared first, so a repeat call zeroes the
     * pointer instead of throwing again.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                throw new UnsupportedOperationException("C++ destructor does not have public access");
            }
            swigCPtr = 0;
        }
    }

    public PDFArray getArray() {
        long cPtr = ObjectsModuleJNI.PDFObject_getArray(swigCPtr, this);
        return (cPtr == 0) ? null : new PDFArray(cPtr, false);
    }

    public boolean getBoolean() throws PDFException {
        return ObjectsModuleJNI.PDFObject_getBoolean(swigCPtr, this);
    }

    public DateTime getDateTime() throws PDFException {
        // Unlike the object getters, the DateTime, Matrix2D and RectF results are wrapped as owned
        // copies.
        return new DateTime(ObjectsModuleJNI.PDFObject_getDateTime(swigCPtr, this), true);
    }

    public PDFDictionary getDict() {
    long cPtr = ObjectsModuleJNI.PDFObject_getDict(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public PDFObject getDirectObject() {
    long cPtr = ObjectsModuleJNI.PDFObject_getDirectObject(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

  public float getFloat() throws PDFException {
    return ObjectsModuleJNI.PDFObject_getFloat(swigCPtr, this);
  }

  public int getInteger() throws PDFException {
    return ObjectsModuleJNI.PDFObject_getInteger(swigCPtr, this);
  }

  public Matrix2D getMatrix() throws PDFException {
    return new Matrix2D(ObjectsModuleJNI.PDFObject_getMatrix(swigCPtr, this), true);
  }

  public String getName() throws PDFException {
    return ObjectsModuleJNI.PDFObject_getName(swigCPtr, this);
  }

  public int getObjNum() {
    return ObjectsModuleJNI.PDFObject_getObjNum(swigCPtr, this);
  }

  public RectF getRect() throws PDFException {
    return new RectF(ObjectsModuleJNI.PDFObject_getRect(swigCPtr, this), true);
  }

  public PDFStream getStream() {
    long cPtr = ObjectsModuleJNI.PDFObject_getStream(swigCPtr, this);
      return (cPtr == 0) ? null : new PDFStream(cPtr, false);
  }

  public byte[] getString() {
    return ObjectsModuleJNI.PDFObject_getString(swigCPtr, this);
  }

  /**
   * Compare the result with the e_ constants of this class.
   */
  public int getType() {
    return ObjectsModuleJNI.PDFObject_getType(swigCPtr, this);
  }

  public String getWideString() {
    return ObjectsModuleJNI.PDFObject_getWideString(swigCPtr, this);
  }

  public boolean isIdentical(PDFObject obj) {
    return ObjectsModuleJNI.PDFObject_isIdentical(swigCPtr, this, PDFObject.getCPtr(obj), obj);
  }

  /**
   * Leaves swigCPtr unchanged, so later calls on this wrapper still pass the same native pointer.
   */
  public void release() {
    ObjectsModuleJNI.PDFObject_release(swigCPtr, this);
  }

}
