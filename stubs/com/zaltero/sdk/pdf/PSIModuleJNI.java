package com.zaltero.sdk.pdf;

/**
 * Stand-in of the native engine's PSIModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativePSI, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class PSIModuleJNI {
  public static void PSICallback_change_ownership(com.zaltero.sdk.pdf.PSICallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void PSICallback_director_connect(com.zaltero.sdk.pdf.PSICallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static void PSICallback_refresh(long jarg1, com.zaltero.sdk.pdf.PSICallback jarg2, long jarg3, com.zaltero.sdk.pdf.PSI jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectF jarg6) {
    return;
  }

  public static void PSICallback_release(long jarg1, com.zaltero.sdk.pdf.PSICallback jarg2) {
    return;
  }

  public static boolean PSI_isEmpty(long jarg1, com.zaltero.sdk.pdf.PSI jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void delete_PSI(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_PSICallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }
}
