package com.zaltero.sdk.pdf;

/**
 *<p>An object to indicate the pages should be displayed when the zoom of document
 * is in the specific range.</p>
 */
public class LayerZoomData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public LayerZoomData(long cPtr, boolean cMemoryOwn) {
    // With cMemoryOwn true, delete frees the native object. With false, the pointer is only
    // borrowed.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(LayerZoomData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    // Clearing the flag before freeing keeps a later finalizer call from freeing the same object
    // twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LayerModuleJNI.delete_LayerZoomData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  public float getMax_factor() {
    return LayerModuleJNI.LayerZoomData_max_factor_get(swigCPtr, this);
  }
  
  public float getMin_factor() {
    return LayerModuleJNI.LayerZoomData_min_factor_get(swigCPtr, this);
  }
  
  /**
   * Reset this context.
   *
   * @param min_factor        [in] Minimum zoom factor.
   * @param max_factor        [in] Maximum zoom factor.
   */
  public void set(float min_factor, float max_factor) {
    // Minimum comes first. Both arguments are floats, so swapped values still compile.
    LayerModuleJNI.LayerZoomData_set(swigCPtr, this, min_factor, max_factor);
  }
  
  public void setMax_factor(float value) {
    LayerModuleJNI.LayerZoomData_max_factor_set(swigCPtr, this, value);
  }
  
  public void setMin_factor(float value) {
    LayerModuleJNI.LayerZoomData_min_factor_set(swigCPtr, this, value);
  }
  
  /**
   * Default constructor.
   */
  public LayerZoomData() {
    this(LayerModuleJNI.new_LayerZoomData__SWIG_0(), true);
  }
  
  /**
   * Constructor with parameters.
   *
   * @param min_factor        [in] Minimum zoom factor.
   * @param max_factor        [in] Maximum zoom factor.
   */
  public LayerZoomData(float min_factor, float max_factor) {
    this(LayerModuleJNI.new_LayerZoomData__SWIG_1(min_factor, max_factor), true);
  }
  
  /**
   * Copy constructor.
   *
   * @param other             [in] The object to be copied.
   */
  public LayerZoomData(LayerZoomData other) {
    // The copy owns its own native object and outlives deletion of the original.
    this(LayerModuleJNI.new_LayerZoomData__SWIG_2(getCPtr(other), other), true);
  }
  
}
