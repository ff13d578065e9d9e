/*
 * Answers the signature wrappers' engine calls in plain Java. Upcasts return the handle unchanged,
 * and handles are created, copied, bound, freed and checked for emptiness through EngineHandles.
 * The ownership call does nothing, and the SignatureCallback method entry points return fixed
 * values. The filter, subfilter, dictionary, signed-state, appearance-flag, key-value and
 * sign-time calls and the first three startSign overloads pass through to NativeSignature, and
 * every other call throws from EngineHandles.unsupported().
 */
package com.zaltero.sdk.pdf;

/**
 * Stand-in of the native engine's SignatureModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeSignature, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class SignatureModuleJNI {
  public static long PagingSealSignature_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  /**
   * Empty in this stub, so nothing changes; in a SWIG director module this call switches whether
   * the native side holds its Java callback strongly or weakly.
   */
  public static void SignatureCallback_change_ownership(com.zaltero.sdk.pdf.SignatureCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  /**
   * Returns a fixed 0 and never invokes the callback object. Every SignatureCallback_ method entry
   * point down to verifySigState, other than change_ownership and director_connect, likewise
   * ignores its arguments and gives 0, false, null or nothing, so no digest, signature or
   * verification result ever comes back through them.
   */
  public static int SignatureCallback_checkCertificateValidity(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2, String jarg3, byte[] jarg4, Object jarg5) {
    return 0;
  }

  public static int SignatureCallback_continueCalcDigest(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2, Object jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PauseCallback jarg5) {
    return 0;
  }

  /**
   * Only records the Java callback against its handle in EngineHandles; in a SWIG director module
   * this call hooks the native director up so native code can call back into the Java methods.
   */
  public static void SignatureCallback_director_connect(com.zaltero.sdk.pdf.SignatureCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static byte[] SignatureCallback_getDigest(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2, Object jarg3) {
    return null;
  }

  public static boolean SignatureCallback_isNeedPadData(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2) {
    return false;
  }

  public static void SignatureCallback_release(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2) {
    return;
  }

  public static byte[] SignatureCallback_sign__SWIG_0(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2, byte[] jarg3, String jarg4, byte[] jarg5, int jarg6, Object jarg7) {
    return null;
  }

  public static byte[] SignatureCallback_sign__SWIG_1(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2, byte[] jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg5, byte[] jarg6, int jarg7, Object jarg8) {
    return null;
  }

  public static boolean SignatureCallback_startCalcDigest(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg4, int[] jarg5, long jarg6, com.zaltero.sdk.pdf.Signature jarg7, Object jarg8) {
    return false;
  }

  public static int SignatureCallback_verifySigState(long jarg1, com.zaltero.sdk.pdf.SignatureCallback jarg2, byte[] jarg3, byte[] jarg4, Object jarg5) {
    return 0;
  }

  public static long Signature_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Signature_clearSignedData(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Signature_detectModification(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_enableEmbedFont(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_enableIncrementalSaveForFirstSigning(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Signature_generateAppearance(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Signature_getAppearanceFlags(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static android.graphics.Bitmap Signature_getBitmap(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Signature_getByteRangeArray(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int[] jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Signature_getCert(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Signature_getCertCount(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Signature_getCertificateInfo(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Signature_getDocPermission(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_getDocument(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Signature_getFieldMDPAction(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_getFieldMDPActionFields(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Signature_getFilter(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) throws com.zaltero.sdk.PDFException {
    return NativeSignature.Signature_getFilter(jarg1, jarg2);
  }

  public static String Signature_getKeyLabel(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Signature_getKeyValue(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Signature_getPAdESLevel(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_getPagingSealGroupElements(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_getPagingSealSignature(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_getSignTime(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_getSignatureDict(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) throws com.zaltero.sdk.PDFException {
    return NativeSignature.Signature_getSignatureDict(jarg1, jarg2);
  }

  public static int Signature_getSignatureType(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_getSignedVersionDocument(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Signature_getState(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Signature_getSubFilter(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) throws com.zaltero.sdk.PDFException {
    return NativeSignature.Signature_getSubFilter(jarg1, jarg2);
  }

  public static boolean Signature_isEmpty(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Signature_isSigned(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) throws com.zaltero.sdk.PDFException {
    return NativeSignature.Signature_isSigned(jarg1, jarg2);
  }

  public static boolean Signature_isTimeStamp(long jarg1, com.zaltero.sdk.pdf.Signature jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setAppearanceContent(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setAppearanceFlags(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeSignature.Signature_setAppearanceFlags(jarg1, jarg2, jarg3);
  }

  public static void Signature_setBitmap(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, android.graphics.Bitmap jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setCertChain(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, long jarg3, com.zaltero.sdk.common.WStringArray jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setCustomObject(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.objects.PDFObject jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setDefaultContentsLength(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setDocPermission(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setFieldMDPActionFields(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.WStringArray jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setFilter(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeSignature.Signature_setFilter(jarg1, jarg2, jarg3);
  }

  public static void Signature_setImage__SWIG_0(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, long jarg3, com.zaltero.sdk.common.Image jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setImage__SWIG_1(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setKeyLabel(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Signature_setKeyValue(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, int jarg3, String jarg4) throws com.zaltero.sdk.PDFException {
    NativeSignature.Signature_setKeyValue(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Signature_setSignTime(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws com.zaltero.sdk.PDFException {
    NativeSignature.Signature_setSignTime(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Signature_setSubFilter(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeSignature.Signature_setSubFilter(jarg1, jarg2, jarg3);
  }

  public static long Signature_startSign__SWIG_0(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3, byte[] jarg4, int jarg5, String jarg6, Object jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.PauseCallback jarg9) throws com.zaltero.sdk.PDFException {
    return NativeSignature.Signature_startSign__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9);
  }

  public static long Signature_startSign__SWIG_1(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3, byte[] jarg4, int jarg5, long jarg6, com.zaltero.sdk.pdf.SignatureArray jarg7, String jarg8, Object jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) throws com.zaltero.sdk.PDFException {
    return NativeSignature.Signature_startSign__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9, jarg10, jarg11);
  }

  public static long Signature_startSign__SWIG_2(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3, byte[] jarg4, int jarg5, long jarg6, com.zaltero.sdk.pdf.SignatureArray jarg7, long jarg8, com.zaltero.sdk.pdf.objects.PDFDictionary jarg9, String jarg10, Object jarg11, long jarg12, com.zaltero.sdk.common.fxcrt.PauseCallback jarg13) throws com.zaltero.sdk.PDFException {
    return NativeSignature.Signature_startSign__SWIG_2(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9, jarg10, jarg11, jarg12, jarg13);
  }

  /**
   * Unlike the three overloads above, this overload and the two below it that take a
   * FileStreamCallback throw instead of reaching NativeSignature.
   */
  public static long Signature_startSign__SWIG_3(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg4, byte[] jarg5, int jarg6, String jarg7, Object jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.PauseCallback jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_startSign__SWIG_4(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, String jarg3, byte[] jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg7, Object jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.PauseCallback jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_startSign__SWIG_5(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg4, byte[] jarg5, int jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg8, Object jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Signature_startVerify(long jarg1, com.zaltero.sdk.pdf.Signature jarg2, Object jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PauseCallback jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void delete_PagingSealSignature(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Signature(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  /**
   * Registers null rather than creating a native callback object; the handle gets a Java callback
   * only if director_connect later binds one to it.
   */
  public static long new_SignatureCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  /**
   * Builds the signature handle solely by copying the field's handle through EngineHandles.copy;
   * the Field object itself is ignored.
   */
  public static long new_Signature__SWIG_0(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Signature__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }
}
