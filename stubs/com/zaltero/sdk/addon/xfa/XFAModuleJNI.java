/*
 * Unlike the generated class, whose methods are native, these run in Java: document and page calls
 * pass to NativeXFA and NativePDF, and the AppProviderCallback calls do nothing and return zero,
 * null or false rather than reaching a callback.
 */
package com.zaltero.sdk.addon.xfa;

/**
 * Stand-in of the native engine's XFAModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeXFA, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class XFAModuleJNI {
  public static void AppProviderCallback_beep(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, int jarg3) {
    return;
  }

  public static void AppProviderCallback_change_ownership(com.zaltero.sdk.addon.xfa.AppProviderCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void AppProviderCallback_director_connect(com.zaltero.sdk.addon.xfa.AppProviderCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static long AppProviderCallback_downLoadUrl(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, String jarg3) {
    return 0;
  }

  public static String AppProviderCallback_getAppInfo(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, int jarg3) {
    return null;
  }

  public static String AppProviderCallback_loadString(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, int jarg3) {
    return null;
  }

  public static int AppProviderCallback_msgBox(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, String jarg3, String jarg4, int jarg5, int jarg6) {
    return 0;
  }

  public static String AppProviderCallback_postRequestURL(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7) {
    return null;
  }

  public static boolean AppProviderCallback_putRequestURL(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, String jarg3, String jarg4, String jarg5) {
    return false;
  }

  public static void AppProviderCallback_release(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2) {
    return;
  }

  public static String AppProviderCallback_response(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, String jarg3, String jarg4, String jarg5, boolean jarg6) {
    return null;
  }

  public static long AppProviderCallback_showFileDialog(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2, String jarg3, String jarg4, boolean jarg5) {
    return 0;
  }

  public static long XFADoc_getPage(long jarg1, com.zaltero.sdk.addon.xfa.XFADoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeXFA.XFADoc_getPage(jarg1, jarg3);
  }

  public static int XFADoc_getPageCount(long jarg1, com.zaltero.sdk.addon.xfa.XFADoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativeXFA.XFADoc_getPageCount(jarg1);
  }

  /**
   * Reports every document as dynamic without reading it, because NativeXFA's startLoad has
   * already thrown for a form that is not dynamic.
   */
  public static int XFADoc_getType(long jarg1, com.zaltero.sdk.addon.xfa.XFADoc jarg2) {
    return NativeXFA.XFADoc_getType(jarg1);
  }

  public static boolean XFADoc_isEmpty(long jarg1, com.zaltero.sdk.addon.xfa.XFADoc jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long XFADoc_startLoad(long jarg1, com.zaltero.sdk.addon.xfa.XFADoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PauseCallback jarg4) throws com.zaltero.sdk.PDFException {
    return NativeXFA.XFADoc_startLoad(jarg1, jarg2, jarg3, jarg4);
  }

  public static long XFAPage_getDisplayMatrix(long jarg1, com.zaltero.sdk.addon.xfa.XFAPage jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7) {
    return com.zaltero.sdk.pdf.NativePDF.PDFPage_getDisplayMatrix(jarg1, null, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static float XFAPage_getHeight(long jarg1, com.zaltero.sdk.addon.xfa.XFAPage jarg2) {
    return com.zaltero.sdk.pdf.NativePDF.PDFPage_getHeight(jarg1, null);
  }

  public static int XFAPage_getRotation(long jarg1, com.zaltero.sdk.addon.xfa.XFAPage jarg2) {
    return com.zaltero.sdk.pdf.NativePDF.PDFPage_getRotation(jarg1, null);
  }

  public static float XFAPage_getWidth(long jarg1, com.zaltero.sdk.addon.xfa.XFAPage jarg2) {
    return com.zaltero.sdk.pdf.NativePDF.PDFPage_getWidth(jarg1, null);
  }

  public static boolean XFAPage_isEmpty(long jarg1, com.zaltero.sdk.addon.xfa.XFAPage jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void delete_XFADoc(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_XFAPage(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  /**
   * The callback handle starts as a registry entry holding null, and director_connect later binds
   * the Java object to it.
   */
  public static long new_AppProviderCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  public static long new_XFADoc__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativeXFA.new_XFADoc__SWIG_0(jarg1, jarg2);
  }
}
