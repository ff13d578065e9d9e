/*
 * Wraps a native number-tree handle for a PDF document, offering lookups, insertions and removals
 * keyed by integer through ObjectsModuleJNI calls that each pass swigCPtr. Trees built by the
 * public constructors own their native object and free it in delete(), which finalize() also
 * calls. Objects returned by getObj do not own theirs.
 */
package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 *  A class which provides some convenient methods to process number tree dictionary.
 */
public class PDFNumberTree extends Base {
  /**
   * Tree type value for the document constructor; it is the only kind defined here.
   */
  public static final int e_PageLabels = 1;
  private transient long swigCPtr;

  /**
   * @hide
   */
  public PDFNumberTree(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast pointer, while this class keeps the original pointer for
    // its own native calls.
    super(ObjectsModuleJNI.PDFNumberTree_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * @hide
   */
  public static long getCPtr(PDFNumberTree obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native tree at most once, and only when owned, then zeroes the pointer so a later
   * call such as the one from finalize does nothing before handing off to Base.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ObjectsModuleJNI.delete_PDFNumberTree(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public PDFObject getObj(int object_num) throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFNumberTree_getObj(swigCPtr, this, object_num);
    // A zero pointer means no entry and yields null. The wrapper does not own the native object,
    // so deleting it never frees tree data.
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

  public int getType() throws PDFException {
    return ObjectsModuleJNI.PDFNumberTree_getType(swigCPtr, this);
  }

  public boolean hasNumber(int object_num) throws PDFException {
    return ObjectsModuleJNI.PDFNumberTree_hasNumber(swigCPtr, this, object_num);
  }

  public boolean isEmpty() {
    return ObjectsModuleJNI.PDFNumberTree_isEmpty(swigCPtr, this);
  }

  public boolean removeAllObjs() throws PDFException {
    return ObjectsModuleJNI.PDFNumberTree_removeAllObjs(swigCPtr, this);
  }

  public boolean removeObj(int num) throws PDFException {
    return ObjectsModuleJNI.PDFNumberTree_removeObj(swigCPtr, this, num);
  }

  public boolean setObj(int num, PDFObject object) throws PDFException {
    return ObjectsModuleJNI.PDFNumberTree_setObj(swigCPtr, this, num, PDFObject.getCPtr(object), object);
  }

  public PDFNumberTree(PDFDoc document, int tree_type) throws PDFException {
    this(ObjectsModuleJNI.new_PDFNumberTree__SWIG_0(PDFDoc.getCPtr(document), document, tree_type), true);
  }

  public PDFNumberTree() {
    this(ObjectsModuleJNI.new_PDFNumberTree__SWIG_1(), true);
  }

  public PDFNumberTree(PDFNumberTree obj) {
    this(ObjectsModuleJNI.new_PDFNumberTree__SWIG_2(PDFNumberTree.getCPtr(obj), obj), true);
  }

}
