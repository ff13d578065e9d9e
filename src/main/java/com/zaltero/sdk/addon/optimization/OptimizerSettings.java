/*
 * Holds the native settings passed to Optimizer.optimize. The no-argument constructor makes an
 * owned native object, and the two image setters attach ImageSettings and MonoImageSettings by
 * their native pointers. setOptimizerOptions passes an int of options through unchanged.
 */
package com.zaltero.sdk.addon.optimization;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's OptimizerSettings; calls go to OptimizationModuleJNI.
 */
public class OptimizerSettings extends Base {
  private transient long swigCPtr;

  public OptimizerSettings(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OptimizerSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * This is synchronized, so a delete and a finalize on different threads cannot both free the
   * native object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OptimizationModuleJNI.delete_OptimizerSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public OptimizerSettings() {
    this(OptimizationModuleJNI.new_OptimizerSettings__SWIG_0(), true);
  }

  public void setColorGrayImageSettings(ImageSettings settings) {
    // A null ImageSettings is sent as pointer 0, and the Java object is passed alongside the
    // pointer.
    OptimizationModuleJNI.OptimizerSettings_setColorGrayImageSettings(swigCPtr, this, ImageSettings.getCPtr(settings), settings);
  }

  public void setMonoImageSettings(MonoImageSettings settings) {
    OptimizationModuleJNI.OptimizerSettings_setMonoImageSettings(swigCPtr, this, MonoImageSettings.getCPtr(settings), settings);
  }

  public void setOptimizerOptions(int optimizer_options) {
    OptimizationModuleJNI.OptimizerSettings_setOptimizerOptions(swigCPtr, this, optimizer_options);
  }

}
