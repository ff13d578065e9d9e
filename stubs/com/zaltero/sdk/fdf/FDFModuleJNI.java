package com.zaltero.sdk.fdf;

/**
 * Stand-in of the native engine's FDFModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeFDF, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class FDFModuleJNI {
  public static long FDFDoc_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long FDFDoc_getCatalog(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long FDFDoc_getFDFDict(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String FDFDoc_getPDFPath(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int FDFDoc_getType(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativeFDF.FDFDoc_getType(jarg1, jarg2);
  }

  public static boolean FDFDoc_isEmpty(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean FDFDoc_saveAs__SWIG_0(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativeFDF.FDFDoc_saveAs__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static boolean FDFDoc_saveAs__SWIG_1(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FDFDoc_setPDFPath(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void delete_FDFDoc(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_FDFDoc__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_FDFDoc__SWIG_1(int jarg1) throws com.zaltero.sdk.PDFException {
    return NativeFDF.new_FDFDoc__SWIG_1(jarg1);
  }

  public static long new_FDFDoc__SWIG_2(String jarg1) throws com.zaltero.sdk.PDFException {
    return NativeFDF.new_FDFDoc__SWIG_2(jarg1);
  }

  public static long new_FDFDoc__SWIG_3(byte[] jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_FDFDoc__SWIG_4(long jarg1, com.zaltero.sdk.fdf.FDFDoc jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
