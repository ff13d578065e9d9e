/*
 * Wraps a native settings object for monochrome images, which is given to
 * OptimizerSettings.setMonoImageSettings. The no-argument constructor creates one that this
 * wrapper owns and frees on delete or finalize, and the two setters pass their ints straight to
 * the engine.
 */
package com.zaltero.sdk.addon.optimization;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's MonoImageSettings; calls go to OptimizationModuleJNI.
 */
public class MonoImageSettings extends Base {
  private transient long swigCPtr;

  public MonoImageSettings(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields pointer 0, which is the value OptimizerSettings.setMonoImageSettings
   * forwards when given null.
   */
  public static long getCPtr(MonoImageSettings obj) {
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
        OptimizationModuleJNI.delete_MonoImageSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public MonoImageSettings() {
    this(OptimizationModuleJNI.new_MonoImageSettings__SWIG_0(), true);
  }

  public void setQuality(int quality) {
    OptimizationModuleJNI.MonoImageSettings_setQuality(swigCPtr, this, quality);
  }

  public void setCompressionMode(int mode) {
    OptimizationModuleJNI.MonoImageSettings_setCompressionMode(swigCPtr, this, mode);
  }

}
