/*
 * Exposes the engine's document optimizer through one static call. That call starts the work and
 * returns a Progressive for the caller to resume until it ends, and the returned Progressive owns
 * its native object.
 */
package com.zaltero.sdk.addon.optimization;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Wrapper of the engine's Optimizer; calls go to OptimizationModuleJNI.
 */
public class Optimizer extends Base {
  private transient long swigCPtr;

  public Optimizer(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Optimizer obj) {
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
        OptimizationModuleJNI.delete_Optimizer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static Progressive optimize(PDFDoc doc, OptimizerSettings settings, PauseCallback pause) throws PDFException {
    // A null document, settings or pause callback becomes pointer 0. The pause callback's
    // needToPauseNow may be asked whether to stop between steps.
    return new Progressive(OptimizationModuleJNI.Optimizer_optimize(PDFDoc.getCPtr(doc), doc, OptimizerSettings.getCPtr(settings), settings, PauseCallback.getCPtr(pause), pause), true);
  }

}
