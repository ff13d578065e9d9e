/*
 * Wraps a native image-settings object for the optimizer. The no-argument constructor makes one
 * that this wrapper owns, the setters forward their values unchanged, and
 * OptimizerSettings.setColorGrayImageSettings hands it on.
 */
package com.zaltero.sdk.addon.optimization;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's ImageSettings; calls go to OptimizationModuleJNI.
 */
public class ImageSettings extends Base {
  private transient long swigCPtr;

  public ImageSettings(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ImageSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native free, so a later delete or finalize does not free
      // twice. Zeroing the pointer makes repeated calls no-ops.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OptimizationModuleJNI.delete_ImageSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ImageSettings() {
    this(OptimizationModuleJNI.new_ImageSettings__SWIG_0(), true);
  }

  public void setQuality(int quality) {
    OptimizationModuleJNI.ImageSettings_setQuality(swigCPtr, this, quality);
  }

  public void setCompressionMode(int mode) {
    OptimizationModuleJNI.ImageSettings_setCompressionMode(swigCPtr, this, mode);
  }

}
