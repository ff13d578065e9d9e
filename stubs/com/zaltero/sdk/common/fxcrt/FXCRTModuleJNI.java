package com.zaltero.sdk.common.fxcrt;

/**
 * Stand-in of the native engine's FXCRTModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeFXCRT, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class FXCRTModuleJNI {
  public static void FileReaderCallback_change_ownership(com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void FileReaderCallback_director_connect(com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static int FileReaderCallback_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2) {
    return 0;
  }

  public static long FileReaderCallback_readBlockSwigExplicitFileReaderCallback__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2, byte[] jarg3, long jarg4) {
    return 0;
  }

  public static boolean FileReaderCallback_readBlock__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2, byte[] jarg3, int jarg4, long jarg5) {
    return false;
  }

  public static long FileReaderCallback_readBlock__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2, byte[] jarg3, long jarg4) {
    return 0;
  }

  public static void FileReaderCallback_release(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2) {
    return;
  }

  public static void FileStreamCallback_change_ownership(com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void FileStreamCallback_director_connect(com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static boolean FileStreamCallback_flush(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2) {
    return false;
  }

  public static int FileStreamCallback_getPosition(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2) {
    return 0;
  }

  public static int FileStreamCallback_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2) {
    return 0;
  }

  public static boolean FileStreamCallback_isEOF(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2) {
    return false;
  }

  public static boolean FileStreamCallback_readBlock__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2, byte[] jarg3, int jarg4, long jarg5) {
    return false;
  }

  public static long FileStreamCallback_readBlock__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2, byte[] jarg3, long jarg4) {
    return 0;
  }

  public static void FileStreamCallback_release(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2) {
    return;
  }

  public static long FileStreamCallback_retain(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2) {
    return 0;
  }

  public static boolean FileStreamCallback_writeBlock(long jarg1, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg2, byte[] jarg3, int jarg4, long jarg5) {
    return false;
  }

  public static void FileWriterCallback_change_ownership(com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void FileWriterCallback_director_connect(com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static boolean FileWriterCallback_flush(long jarg1, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg2) {
    return false;
  }

  public static int FileWriterCallback_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg2) {
    return 0;
  }

  public static void FileWriterCallback_release(long jarg1, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg2) {
    return;
  }

  public static boolean FileWriterCallback_writeBlock(long jarg1, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg2, byte[] jarg3, int jarg4, long jarg5) {
    return false;
  }

  public static long FloatArray_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean FloatArray_add(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), jarg3); return true;
  }

  public static int FloatArray_find(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, float jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float FloatArray_getAt(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, int jarg3) {
    return (float) com.zaltero.sdk.common.EngineHandles.element(jarg1, jarg3);
  }

  public static int FloatArray_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2) {
    return (int) com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static int FloatArray_getUpperBound(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FloatArray_insertAt__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, int jarg3, float jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FloatArray_insertAt__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.BasicArray jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FloatArray_removeAll(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static boolean FloatArray_removeAt(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, int jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3); return true;
  }

  public static boolean FloatArray_setAt(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, int jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FloatArray_setAtGrow(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, int jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FloatArray_setSize(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Int32Array_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Int32Array_add(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), jarg3); return true;
  }

  public static int Int32Array_find(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Int32Array_getAt(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3) {
    return (int) com.zaltero.sdk.common.EngineHandles.element(jarg1, jarg3);
  }

  public static int Int32Array_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2) {
    return (int) com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static int Int32Array_getUpperBound(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Int32Array_insertAt__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3, int jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Int32Array_insertAt__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.BasicArray jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Int32Array_removeAll(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static boolean Int32Array_removeAt(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3); return true;
  }

  public static boolean Int32Array_setAt(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Int32Array_setAtGrow(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Int32Array_setSize(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Matrix2D_a_get(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "a").floatValue();
  }

  public static void Matrix2D_a_set(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "a", jarg3);
  }

  public static float Matrix2D_b_get(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "b").floatValue();
  }

  public static void Matrix2D_b_set(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "b", jarg3);
  }

  public static float Matrix2D_c_get(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "c").floatValue();
  }

  public static void Matrix2D_c_set(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "c", jarg3);
  }

  public static void Matrix2D_concatInverse(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4, boolean jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Matrix2D_concat__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, boolean jarg9) {
    NativeFXCRT.Matrix2D_concat__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9);
  }

  public static void Matrix2D_concat__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4, boolean jarg5) {
    NativeFXCRT.Matrix2D_concat__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static void Matrix2D_copy(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) {
    NativeFXCRT.Matrix2D_copy(jarg1, jarg2, jarg3, jarg4);
  }

  public static float Matrix2D_d_get(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "d").floatValue();
  }

  public static void Matrix2D_d_set(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "d", jarg3);
  }

  public static float Matrix2D_e_get(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "e").floatValue();
  }

  public static void Matrix2D_e_set(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "e", jarg3);
  }

  public static float Matrix2D_f_get(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "f").floatValue();
  }

  public static void Matrix2D_f_set(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "f", jarg3);
  }

  public static float Matrix2D_getUnitArea(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Matrix2D_getUnitRect(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Matrix2D_getXUnit(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Matrix2D_getYUnit(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Matrix2D_is90Rotated(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Matrix2D_isIdentity(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    return NativeFXCRT.Matrix2D_isIdentity(jarg1, jarg2);
  }

  public static boolean Matrix2D_isInvertible(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Matrix2D_isScaled(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Matrix2D_matchRect(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectF jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Matrix2D_reset(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    NativeFXCRT.Matrix2D_reset(jarg1, jarg2);
  }

  public static void Matrix2D_rotate(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, boolean jarg4) {
    NativeFXCRT.Matrix2D_rotate(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Matrix2D_rotateAt(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, float jarg4, float jarg5, boolean jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Matrix2D_scale(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, float jarg4, boolean jarg5) {
    NativeFXCRT.Matrix2D_scale(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static void Matrix2D_setIdentity(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2) {
    NativeFXCRT.Matrix2D_setIdentity(jarg1, jarg2);
  }

  public static void Matrix2D_setReverse(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) {
    NativeFXCRT.Matrix2D_setReverse(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Matrix2D_set__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8) {
    NativeFXCRT.Matrix2D_set__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
  }

  public static void Matrix2D_set__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float[] jarg3) {
    NativeFXCRT.Matrix2D_set__SWIG_1(jarg1, jarg2, jarg3);
  }

  public static void Matrix2D_shear(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, float jarg4, boolean jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Matrix2D_transformDistance__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Matrix2D_transformDistance__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Matrix2D_transformDistance__SWIG_2(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    return NativeFXCRT.Matrix2D_transformDistance__SWIG_2(jarg1, jarg2, jarg3);
  }

  public static void Matrix2D_transformPoint__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, java.lang.Float jarg3, java.lang.Float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Matrix2D_transformPoint__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, java.lang.Integer jarg3, java.lang.Integer jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Matrix2D_transformRect__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    NativeFXCRT.Matrix2D_transformRect__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Matrix2D_transformRect__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectI jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Matrix2D_transformXDistance__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    return NativeFXCRT.Matrix2D_transformXDistance__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static int Matrix2D_transformXDistance__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Matrix2D_transformYDistance__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3) {
    return NativeFXCRT.Matrix2D_transformYDistance__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static int Matrix2D_transformYDistance__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Matrix2D_translate(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, float jarg3, float jarg4, boolean jarg5) {
    NativeFXCRT.Matrix2D_translate(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static void Matrix2D_translateI(long jarg1, com.zaltero.sdk.common.fxcrt.Matrix2D jarg2, int jarg3, int jarg4, boolean jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PauseCallback_change_ownership(com.zaltero.sdk.common.fxcrt.PauseCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void PauseCallback_director_connect(com.zaltero.sdk.common.fxcrt.PauseCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static boolean PauseCallback_needToPauseNow(long jarg1, com.zaltero.sdk.common.fxcrt.PauseCallback jarg2) {
    return NativeFXCRT.PauseCallback_needToPauseNow(jarg1, jarg2);
  }

  public static long PointFArray_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean PointFArray_add(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3)); return true;
  }

  public static int PointFArray_find(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PointFArray_getAt(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, int jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static int PointFArray_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2) {
    return (int) com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static int PointFArray_getUpperBound(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PointFArray_insertAt__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PointF jarg5, int jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PointFArray_insertAt__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.BasicArray jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PointFArray_removeAll(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static boolean PointFArray_removeAt(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, int jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3); return true;
  }

  public static boolean PointFArray_setAt(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PointF jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PointFArray_setAtGrow(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PointF jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PointFArray_setSize(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PointF_add(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, float jarg3, float jarg4) {
    NativeFXCRT.PointF_add(jarg1, jarg2, jarg3, jarg4);
  }

  public static void PointF_reset(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2) {
    NativeFXCRT.PointF_reset(jarg1, jarg2);
  }

  public static void PointF_set__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, float jarg3, float jarg4) {
    NativeFXCRT.PointF_set__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static void PointF_set__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    NativeFXCRT.PointF_set__SWIG_1(jarg1, jarg2, jarg3, jarg4);
  }

  public static void PointF_subtract(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, float jarg3, float jarg4) {
    NativeFXCRT.PointF_subtract(jarg1, jarg2, jarg3, jarg4);
  }

  public static float PointF_x_get(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "x").floatValue();
  }

  public static void PointF_x_set(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "x", jarg3);
  }

  public static float PointF_y_get(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "y").floatValue();
  }

  public static void PointF_y_set(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "y", jarg3);
  }

  public static void Point_add(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2, int jarg3, int jarg4) {
    NativeFXCRT.Point_add(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Point_reset(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2) {
    NativeFXCRT.Point_reset(jarg1, jarg2);
  }

  public static void Point_set__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2, int jarg3, int jarg4) {
    NativeFXCRT.Point_set__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Point_set__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Point jarg4) {
    NativeFXCRT.Point_set__SWIG_1(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Point_subtract(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2, int jarg3, int jarg4) {
    NativeFXCRT.Point_subtract(jarg1, jarg2, jarg3, jarg4);
  }

  public static int Point_x_get(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "x").intValue();
  }

  public static void Point_x_set(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "x", jarg3);
  }

  public static int Point_y_get(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "y").intValue();
  }

  public static void Point_y_set(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "y", jarg3);
  }

  public static long RectFArray_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean RectFArray_add(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3)); return true;
  }

  public static int RectFArray_find(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long RectFArray_getAt(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, int jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static int RectFArray_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2) {
    return (int) com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static int RectFArray_getUpperBound(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean RectFArray_insertAt__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5, int jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean RectFArray_insertAt__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.BasicArray jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void RectFArray_removeAll(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static boolean RectFArray_removeAt(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, int jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3); return true;
  }

  public static boolean RectFArray_setAt(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean RectFArray_setAtGrow(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean RectFArray_setSize(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float RectF_bottom_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "bottom").floatValue();
  }

  public static void RectF_bottom_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "bottom", jarg3);
  }

  public static boolean RectF_contains__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    return NativeFXCRT.RectF_contains__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean RectF_contains__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4) {
    return NativeFXCRT.RectF_contains__SWIG_1(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectF_deflate__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4) {
    NativeFXCRT.RectF_deflate__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectF_deflate__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4, float jarg5, float jarg6) {
    NativeFXCRT.RectF_deflate__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static void RectF_deflate__SWIG_2(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long RectF_getBBox(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long RectF_getClosestRect(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long RectF_getInnerRect(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long RectF_getOuterRect(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float RectF_height(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    return NativeFXCRT.RectF_height(jarg1, jarg2);
  }

  public static void RectF_inflate__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4) {
    NativeFXCRT.RectF_inflate__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectF_inflate__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4, float jarg5, float jarg6) {
    NativeFXCRT.RectF_inflate__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static void RectF_inflate__SWIG_2(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    NativeFXCRT.RectF_inflate__SWIG_2(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectF_initRect(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void RectF_intersect(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    NativeFXCRT.RectF_intersect(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean RectF_isEmpty(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean RectF_isRectAdjacent(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, float jarg5, float jarg6, int jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float RectF_left_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "left").floatValue();
  }

  public static void RectF_left_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "left", jarg3);
  }

  public static void RectF_normalize(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    NativeFXCRT.RectF_normalize(jarg1, jarg2);
  }

  public static void RectF_reset(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    NativeFXCRT.RectF_reset(jarg1, jarg2);
  }

  public static float RectF_right_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "right").floatValue();
  }

  public static void RectF_right_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "right", jarg3);
  }

  public static float RectF_top_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "top").floatValue();
  }

  public static void RectF_top_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "top", jarg3);
  }

  public static void RectF_transform(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) {
    NativeFXCRT.RectF_transform(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectF_translate(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4) {
    NativeFXCRT.RectF_translate(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectF_union(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    NativeFXCRT.RectF_union(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectF_updateRect(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float RectF_width(long jarg1, com.zaltero.sdk.common.fxcrt.RectF jarg2) {
    return NativeFXCRT.RectF_width(jarg1, jarg2);
  }

  public static int RectI_bottom_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "bottom").intValue();
  }

  public static void RectI_bottom_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "bottom", jarg3);
  }

  public static boolean RectI_contains__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectI jarg4) {
    return NativeFXCRT.RectI_contains__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean RectI_contains__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, int jarg3, int jarg4) {
    return NativeFXCRT.RectI_contains__SWIG_1(jarg1, jarg2, jarg3, jarg4);
  }

  public static int RectI_height(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return NativeFXCRT.RectI_height(jarg1, jarg2);
  }

  public static void RectI_intersect__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectI jarg4) {
    NativeFXCRT.RectI_intersect__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static void RectI_intersect__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, int jarg3, int jarg4, int jarg5, int jarg6) {
    NativeFXCRT.RectI_intersect__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static boolean RectI_isEmpty(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static int RectI_left_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "left").intValue();
  }

  public static void RectI_left_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "left", jarg3);
  }

  public static void RectI_normalize(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    NativeFXCRT.RectI_normalize(jarg1, jarg2);
  }

  public static void RectI_offset(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, int jarg3, int jarg4) {
    NativeFXCRT.RectI_offset(jarg1, jarg2, jarg3, jarg4);
  }

  public static int RectI_right_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "right").intValue();
  }

  public static void RectI_right_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "right", jarg3);
  }

  public static int RectI_top_get(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "top").intValue();
  }

  public static void RectI_top_set(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "top", jarg3);
  }

  public static void RectI_union(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectI jarg4) {
    NativeFXCRT.RectI_union(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean RectI_valid(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return NativeFXCRT.RectI_valid(jarg1, jarg2);
  }

  public static int RectI_width(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return NativeFXCRT.RectI_width(jarg1, jarg2);
  }

  public static void UInt32Array_add(long jarg1, com.zaltero.sdk.common.fxcrt.UInt32Array jarg2, long jarg3) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), jarg3);
  }

  public static long UInt32Array_getAt(long jarg1, com.zaltero.sdk.common.fxcrt.UInt32Array jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long UInt32Array_getSize(long jarg1, com.zaltero.sdk.common.fxcrt.UInt32Array jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static void delete_FloatArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Int32Array(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Matrix2D(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PauseCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Point(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PointF(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PointFArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_RectF(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_RectFArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_RectI(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_UInt32Array(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_FileReaderCallback() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_FileStreamCallback() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_FileWriterCallback() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_FloatArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_FloatArray__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.FloatArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Int32Array__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_Int32Array__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.Int32Array jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Matrix2D__SWIG_0() {
    // a new matrix is the identity (callers translate, rotate and scale it from there)
    return com.zaltero.sdk.common.EngineHandles.newStruct("a", 1f, "b", 0f, "c", 0f, "d", 1f, "e", 0f, "f", 0f);
  }

  public static long new_Matrix2D__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("a", jarg1, "b", jarg2, "c", jarg3, "d", jarg4, "e", jarg5, "f", jarg6);
  }

  public static long new_PauseCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  public static long new_PointFArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_PointFArray__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.PointFArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_PointF__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_PointF__SWIG_1(float jarg1, float jarg2) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("x", jarg1, "y", jarg2);
  }

  public static long new_PointF__SWIG_2(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Point__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_Point__SWIG_1(int jarg1, int jarg2) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("x", jarg1, "y", jarg2);
  }

  public static long new_Point__SWIG_2(long jarg1, com.zaltero.sdk.common.fxcrt.Point jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_RectFArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_RectFArray__SWIG_1(long jarg1, com.zaltero.sdk.common.fxcrt.RectFArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_RectF__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_RectF__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("left", jarg1, "top", jarg2, "right", jarg3, "bottom", jarg4);
  }

  public static long new_RectF__SWIG_2(long jarg1, com.zaltero.sdk.common.fxcrt.RectI jarg2) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("bottom", com.zaltero.sdk.common.EngineHandles.get(jarg1));
  }

  public static long new_RectI__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_RectI__SWIG_1(int jarg1, int jarg2, int jarg3, int jarg4) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("left", jarg1, "top", jarg2, "right", jarg3, "bottom", jarg4);
  }
}
