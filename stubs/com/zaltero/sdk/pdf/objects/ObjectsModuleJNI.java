package com.zaltero.sdk.pdf.objects;

/**
 * Stand-in of the native engine's ObjectsModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeObjects, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class ObjectsModuleJNI {
  public static long PDFArray_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void PDFArray_add(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFArray_addFloat(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, float jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFArray_addInteger(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFArray_addName(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFArray_addString(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFArray_create() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFArray_getElement(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFArray_getElementCount(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFArray_removeAt(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDictionary_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PDFDictionary_create() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDictionary_getElement(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String PDFDictionary_getKey(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, long jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDictionary_getValue(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, long jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDictionary_hasKey(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDictionary_moveNext(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, long jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_removeAt(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_setAt(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.objects.PDFObject jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_setAtBoolean(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, boolean jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_setAtFloat(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_setAtInteger(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_setAtName(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_setAtReference(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.objects.PDFObject jarg5, long jarg6, com.zaltero.sdk.pdf.PDFDoc jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDictionary_setAtString(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFNameTree_getCount(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String PDFNameTree_getName(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFNameTree_getObj(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFNameTree_hasName(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFNameTree_isEmpty(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long PDFNumberTree_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PDFNumberTree_getObj(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFNumberTree_getType(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFNumberTree_hasNumber(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFNumberTree_isEmpty(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean PDFNumberTree_removeAllObjs(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFNumberTree_removeObj(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFNumberTree_setObj(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.objects.PDFObject jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_cloneObject(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createFromBoolean(boolean jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createFromDateTime(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createFromFloat(float jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createFromInteger(int jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createFromName(String jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createFromString(String jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createReference(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_deepCloneObject(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getArray(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFObject_getBoolean(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getDateTime(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getDict(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getDirectObject(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float PDFObject_getFloat(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFObject_getInteger(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getMatrix(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String PDFObject_getName(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFObject_getObjNum(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getRect(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getStream(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static byte[] PDFObject_getString(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFObject_getType(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String PDFObject_getWideString(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFObject_isIdentical(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFObject_release(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFStream_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PDFStream_create(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFStream_exportData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFStream_getData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, boolean jarg3, long jarg4, byte[] jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFStream_getDataSize(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFStream_getDictionary(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFStream_getStreamFilter(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFStream_importData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFStream_setData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, byte[] jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void delete_PDFArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PDFDictionary(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PDFNameTree(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PDFNumberTree(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PDFStream(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_PDFNameTree__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_PDFNameTree__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_PDFNumberTree__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_PDFNumberTree__SWIG_1() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_PDFNumberTree__SWIG_2(long jarg1, com.zaltero.sdk.pdf.objects.PDFNumberTree jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
