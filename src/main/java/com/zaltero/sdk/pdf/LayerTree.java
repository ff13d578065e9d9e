package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.objects.PDFArray;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

/**
 *<p>A class that used to represent the structure presented in the PDF "Optional Content"
 * feature.</p>
 *
 *<p>It contains a tree structure, reachable from its root node.</p>
 */
public class LayerTree extends Base {
  private transient long swigCPtr;
  
  public LayerTree(long cPtr, boolean cMemoryOwn) {
    // Base gets the pointer converted to its own native type. This class keeps the unconverted
    // pointer for its own calls.
    super(LayerModuleJNI.LayerTree_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(LayerTree obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public synchronized void delete() {
    // This class's native object is freed first, at most once, and Base.delete still runs on every
    // call. Any subclass override must keep this order.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LayerModuleJNI.delete_LayerTree(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  /** OFF state.  */
  public final static int e_StateOFF = 1;
  /** ON state.  */
  public final static int e_StateON = 0;
  /** Unchanged state.  */
  public final static int e_StateUnchanged = 2;
  /** Undefined state.  */
  public final static int e_StateUndefined = 3;
  
  /**
   * Get the dictionary.
   *
   * @return The dictionary, or null if there is none.
   */
  public PDFDictionary getDict() throws PDFException {
    long cPtr = LayerModuleJNI.LayerTree_getDict(swigCPtr, this);
    // The returned wrapper does not own the dictionary, so deleting it never frees native data.
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }
  
  /**
   * Get the array of "OCGs".
   *
   * @return The array, or null if there is none.
   */
  public PDFArray getOCGs() throws PDFException {
    long cPtr = LayerModuleJNI.LayerTree_getOCGs(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFArray(cPtr, false);
  }
  
  /**
   * Get the root node of the "Optional Content" tree.
   *
   * @return The root node.
   */
  public LayerNode getRootNode() throws PDFException {
    // Unlike getDict, the returned node owns its native object and is never null on the Java side.
    return new LayerNode(LayerModuleJNI.LayerTree_getRootNode(swigCPtr, this), true);
  }
  
  /**
   * Determine whether this tree is empty or not.
   *
   * @return <code>true</code> means empty, on the other hand, means not.
   */
  public boolean isEmpty() {
    return LayerModuleJNI.LayerTree_isEmpty(swigCPtr, this);
  }
  
  /**
   * Set the base state of the "Optional Content".
   *
   * @param baseState         [in] The base state, one of the e_State constants of this class.
   * @return true means set successfully, on the contrary, means not.
   */
  public boolean setBaseState(int baseState) throws PDFException {
    return LayerModuleJNI.LayerTree_setBaseState(swigCPtr, this, baseState);
  }
  
  /**
   * Constructor with parameters.
   *
   * @param document          [in] The pdf document to which belong the tree object.
   */
  public LayerTree(PDFDoc document) throws PDFException {
    this(LayerModuleJNI.new_LayerTree__SWIG_0(PDFDoc.getCPtr(document), document), true);
  }
  
  /**
   * Copy constructor.
   *
   * @param other             [in] The object to be copied.
   */
  public LayerTree(LayerTree other) {
    this(LayerModuleJNI.new_LayerTree__SWIG_1(getCPtr(other), other), true);
  }
  
}
