package com.zaltero.sdk.addon;

/**
 * Stand-in of the native engine behind AddonModuleJNI: what the library did in C++ is done here in Java
 * (handle registry in EngineHandles); what it cannot do throws the engine's e_ErrUnsupported.
 */
public final class NativeAddon {
  private NativeAddon() {
  }

  public static void swig_module_init() {
  }

  public static long Redaction_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Redaction_apply(long jarg1, com.zaltero.sdk.addon.Redaction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Redaction_isEmpty(long jarg1, com.zaltero.sdk.addon.Redaction jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long Redaction_markRedactAnnot(long jarg1, com.zaltero.sdk.addon.Redaction jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectFArray jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void delete_Redaction(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_Redaction__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Redaction__SWIG_1(long jarg1, com.zaltero.sdk.addon.Redaction jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
