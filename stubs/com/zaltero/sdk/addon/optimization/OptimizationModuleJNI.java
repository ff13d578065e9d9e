/*
 * Unlike the generated class, whose methods are native, these run in Java: each setter stores a
 * named value through NativeOptimization, each delete frees the handle in EngineHandles, and mono
 * settings are made by the same call as colour ones.
 */
package com.zaltero.sdk.addon.optimization;

/**
 * Stand-in of the native engine's OptimizationModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, and the real work is in NativeOptimization.
 */
public class OptimizationModuleJNI {
  public static void ImageSettings_setCompressionMode(long jarg1, com.zaltero.sdk.addon.optimization.ImageSettings jarg2, int jarg3) {
    NativeOptimization.set(jarg1, "mode", jarg3);
  }

  public static void ImageSettings_setQuality(long jarg1, com.zaltero.sdk.addon.optimization.ImageSettings jarg2, int jarg3) {
    NativeOptimization.set(jarg1, "quality", jarg3);
  }

  public static void MonoImageSettings_setCompressionMode(long jarg1, com.zaltero.sdk.addon.optimization.MonoImageSettings jarg2, int jarg3) {
    NativeOptimization.set(jarg1, "mode", jarg3);
  }

  public static void MonoImageSettings_setQuality(long jarg1, com.zaltero.sdk.addon.optimization.MonoImageSettings jarg2, int jarg3) {
    NativeOptimization.set(jarg1, "quality", jarg3);
  }

  public static void OptimizerSettings_setColorGrayImageSettings(long jarg1, com.zaltero.sdk.addon.optimization.OptimizerSettings jarg2, long jarg3, com.zaltero.sdk.addon.optimization.ImageSettings jarg4) {
    NativeOptimization.set(jarg1, "color", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static void OptimizerSettings_setMonoImageSettings(long jarg1, com.zaltero.sdk.addon.optimization.OptimizerSettings jarg2, long jarg3, com.zaltero.sdk.addon.optimization.MonoImageSettings jarg4) {
    NativeOptimization.set(jarg1, "mono", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static void OptimizerSettings_setOptimizerOptions(long jarg1, com.zaltero.sdk.addon.optimization.OptimizerSettings jarg2, int jarg3) {
    NativeOptimization.set(jarg1, "options", jarg3);
  }

  public static long Optimizer_optimize(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.addon.optimization.OptimizerSettings jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) {
    return NativeOptimization.optimize(jarg1, jarg3, jarg6);
  }

  public static void delete_ImageSettings(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_MonoImageSettings(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Optimizer(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_OptimizerSettings(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_ImageSettings__SWIG_0() {
    return NativeOptimization.newImageSettings();
  }

  public static long new_MonoImageSettings__SWIG_0() {
    return NativeOptimization.newImageSettings();
  }

  public static long new_OptimizerSettings__SWIG_0() {
    return NativeOptimization.newOptimizerSettings();
  }
}
