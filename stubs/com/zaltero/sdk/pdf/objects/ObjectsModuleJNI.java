/*
 * Calls take a long handle, mostly with its Java wrapper, and the forwarding methods hand them on
 * unchanged to NativeObjects or EngineHandles. A handle returned by a create or get method is
 * therefore what later calls and the matching delete_ method take.
 */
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

  public static void PDFArray_add(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFArray_add(jarg1, jarg2, jarg3, jarg4);
  }

  public static long PDFArray_create() throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFArray_create();
  }

  public static long PDFArray_getElement(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFArray_getElement(jarg1, jarg2, jarg3);
  }

  public static int PDFArray_getElementCount(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFArray_getElementCount(jarg1, jarg2);
  }

  public static void PDFArray_removeAt(long jarg1, com.zaltero.sdk.pdf.objects.PDFArray jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFArray_removeAt(jarg1, jarg2, jarg3);
  }

  public static long PDFDictionary_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PDFDictionary_create() throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFDictionary_create();
  }

  public static long PDFDictionary_getElement(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFDictionary_getElement(jarg1, jarg2, jarg3);
  }

  public static String PDFDictionary_getKey(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, long jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFDictionary_getKey(jarg1, jarg2, jarg3);
  }

  public static long PDFDictionary_getValue(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, long jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFDictionary_getValue(jarg1, jarg2, jarg3);
  }

  public static boolean PDFDictionary_hasKey(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFDictionary_hasKey(jarg1, jarg2, jarg3);
  }

  public static void PDFDictionary_removeAt(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFDictionary_removeAt(jarg1, jarg2, jarg3);
  }

  public static void PDFDictionary_setAt(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.objects.PDFObject jarg5) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFDictionary_setAt(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static void PDFDictionary_setAtInteger(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, int jarg4) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFDictionary_setAtInteger(jarg1, jarg2, jarg3, jarg4);
  }

  public static void PDFDictionary_setAtReference(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.objects.PDFObject jarg5, long jarg6, com.zaltero.sdk.pdf.PDFDoc jarg7) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFDictionary_setAtReference(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static void PDFDictionary_setAtString(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2, String jarg3, String jarg4) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFDictionary_setAtString(jarg1, jarg2, jarg3, jarg4);
  }

  public static int PDFNameTree_getCount(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFNameTree_getCount(jarg1, jarg2);
  }

  public static String PDFNameTree_getName(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFNameTree_getName(jarg1, jarg2, jarg3);
  }

  public static long PDFNameTree_getObj(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFNameTree_getObj(jarg1, jarg2, jarg3);
  }

  public static boolean PDFNameTree_isEmpty(long jarg1, com.zaltero.sdk.pdf.objects.PDFNameTree jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long PDFNumberTree_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  /**
   * Creating a number tree fails in this stub (new_PDFNumberTree__SWIG_0 and _1 throw), so the
   * only number tree handle it can produce is a copy of one that already exists. Reading or
   * changing a tree fails too, leaving only the emptiness check, upcast, copy and delete working.
   * The engine's native methods do this work.
   */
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
    return NativeObjects.PDFObject_cloneObject(jarg1, jarg2);
  }

  public static long PDFObject_createFromBoolean(boolean jarg1) {
    return NativeObjects.PDFObject_createFromBoolean(jarg1);
  }

  public static long PDFObject_createFromDateTime(long jarg1, com.zaltero.sdk.common.DateTime jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_createFromFloat(float jarg1) {
    return NativeObjects.PDFObject_createFromFloat(jarg1);
  }

  public static long PDFObject_createFromInteger(int jarg1) {
    return NativeObjects.PDFObject_createFromInteger(jarg1);
  }

  public static long PDFObject_createFromName(String jarg1) {
    return NativeObjects.PDFObject_createFromName(jarg1);
  }

  public static long PDFObject_createFromString(String jarg1) {
    return NativeObjects.PDFObject_createFromString(jarg1);
  }

  /**
   * Reference objects can't be made in this stub, unlike in the engine.
   * PDFDictionary_setAtReference still goes on to NativeObjects.
   */
  public static long PDFObject_createReference(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  /**
   * Deep cloning fails in this stub, unlike in the engine, while the shallow cloneObject above is
   * forwarded.
   */
  public static long PDFObject_deepCloneObject(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getArray(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getArray(jarg1, jarg2);
  }

  public static boolean PDFObject_getBoolean(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFObject_getBoolean(jarg1, jarg2);
  }

  public static long PDFObject_getDateTime(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFObject_getDict(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getDict(jarg1, jarg2);
  }

  public static long PDFObject_getDirectObject(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getDirectObject(jarg1, jarg2);
  }

  public static float PDFObject_getFloat(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFObject_getFloat(jarg1, jarg2);
  }

  public static int PDFObject_getInteger(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFObject_getInteger(jarg1, jarg2);
  }

  public static long PDFObject_getMatrix(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String PDFObject_getName(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFObject_getName(jarg1, jarg2);
  }

  public static int PDFObject_getObjNum(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getObjNum(jarg1, jarg2);
  }

  public static long PDFObject_getRect(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFObject_getRect(jarg1, jarg2);
  }

  public static long PDFObject_getStream(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getStream(jarg1, jarg2);
  }

  public static byte[] PDFObject_getString(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getString(jarg1, jarg2);
  }

  public static int PDFObject_getType(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getType(jarg1, jarg2);
  }

  public static String PDFObject_getWideString(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    return NativeObjects.PDFObject_getWideString(jarg1, jarg2);
  }

  public static boolean PDFObject_isIdentical(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) {
    return NativeObjects.PDFObject_isIdentical(jarg1, jarg2, jarg3, jarg4);
  }

  public static void PDFObject_release(long jarg1, com.zaltero.sdk.pdf.objects.PDFObject jarg2) {
    NativeObjects.PDFObject_release(jarg1, jarg2);
  }

  public static long PDFStream_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PDFStream_create(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFStream_create(jarg1, jarg2);
  }

  /**
   * Stream data moves in this stub only through setData and getData with a byte array. exportData
   * and importData with a reader callback fail, as does getStreamFilter, unlike in the engine.
   */
  public static long PDFStream_exportData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFStream_getData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, boolean jarg3, long jarg4, byte[] jarg5) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFStream_getData(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static int PDFStream_getDataSize(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, boolean jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFStream_getDataSize(jarg1, jarg2, jarg3);
  }

  public static long PDFStream_getDictionary(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2) throws com.zaltero.sdk.PDFException {
    return NativeObjects.PDFStream_getDictionary(jarg1, jarg2);
  }

  public static int PDFStream_getStreamFilter(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFStream_importData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFStream_setData(long jarg1, com.zaltero.sdk.pdf.objects.PDFStream jarg2, byte[] jarg3) throws com.zaltero.sdk.PDFException {
    NativeObjects.PDFStream_setData(jarg1, jarg2, jarg3);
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

  public static long new_PDFNameTree__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeObjects.new_PDFNameTree__SWIG_1(jarg1, jarg2, jarg3);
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
