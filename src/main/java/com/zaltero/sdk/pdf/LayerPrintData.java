package com.zaltero.sdk.pdf;

/**
 *<p>A class to represent the properties that associated with optional content in the printing process</p>
 */
public class LayerPrintData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * With cMemoryOwn true, delete frees the native object. Pass false for a pointer owned
   * elsewhere, so this wrapper never frees it.
   */
  public LayerPrintData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(LayerPrintData obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The ownership flag is cleared before freeing and the pointer zeroed after. An explicit call
   * followed by the finalizer therefore frees the native object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LayerModuleJNI.delete_LayerPrintData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Get the print state of the optional content.
   *
   * @return The print state.
   */
  public int getPrint_state() {
    return LayerModuleJNI.LayerPrintData_print_state_get(swigCPtr, this);
  }
  
  /**
   * Get the subtype which will apply the print state.
   *
   * @return The subtype.
   */
  public String getSubtype() {
    return LayerModuleJNI.LayerPrintData_subtype_get(swigCPtr, this);
  }
  
  /**
   * Reset this context.
   *
   * @param subtype           [in] The subtype.
   * @param print_state       [in] The print state.
   */
  public void set(String subtype, int print_state) {
    LayerModuleJNI.LayerPrintData_set(swigCPtr, this, subtype, print_state);
  }
  
  public void setPrint_state(int value) {
    LayerModuleJNI.LayerPrintData_print_state_set(swigCPtr, this, value);
  }
  
  public void setSubtype(String value) {
    LayerModuleJNI.LayerPrintData_subtype_set(swigCPtr, this, value);
  }
  
  /**
   * Constructor with parameters.
   *
   * @param subtype           [in] The subtype.
   * @param print_state       [in] The print state.
   */
  public LayerPrintData(String subtype, int print_state) {
    this(LayerModuleJNI.new_LayerPrintData__SWIG_0(subtype, print_state), true);
  }
  
  /**
   * Default constructor.
   */
  public LayerPrintData() {
    this(LayerModuleJNI.new_LayerPrintData__SWIG_1(), true);
  }
  
  /**
   * Copy constructor.
   *
   * @param other             [in] The object to be copied.
   */
  public LayerPrintData(LayerPrintData other) {
    // The native copy belongs to the new wrapper, so the copy and the original are deleted
    // independently.
    this(LayerModuleJNI.new_LayerPrintData__SWIG_2(getCPtr(other), other), true);
  }
  
}
