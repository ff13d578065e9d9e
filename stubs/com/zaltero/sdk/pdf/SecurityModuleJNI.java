/*
 * Imitates the engine's security JNI layer in plain Java, keyed by long handles kept in
 * EngineHandles. The encrypt-data getters and setters read and write named fields of a struct
 * stored under a handle. Envelope arrays are handle-backed lists, and copy constructors duplicate
 * the stored entry. Handler creation and initialization, security-type lookup and envelope key
 * retrieval go to NativeSecurity. Callback methods ignore their arguments and return fixed null,
 * zero or false values. Several array operations and the custom-handler paths throw the engine's
 * unsupported error.
 */
package com.zaltero.sdk.pdf;

/**
 * Stand-in of the native engine's SecurityModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeSecurity, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class SecurityModuleJNI {
  public static int CertificateEncryptData_cipher_get(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "cipher").intValue();
  }

  public static void CertificateEncryptData_cipher_set(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "cipher", jarg3);
  }

  public static java.util.ArrayList<byte[]> CertificateEncryptData_envelopes_get(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2) {
    return (java.util.ArrayList<byte[]>) com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("envelopes");
  }

  public static void CertificateEncryptData_envelopes_set(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2, java.util.ArrayList<byte[]> jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "envelopes", jarg3);
  }

  public static boolean CertificateEncryptData_is_encrypt_metadata_get(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.bool(jarg1, "is_encrypt_metadata");
  }

  public static void CertificateEncryptData_is_encrypt_metadata_set(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2, boolean jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "is_encrypt_metadata", jarg3);
  }

  public static void CertificateEncryptData_set(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2, boolean jarg3, int jarg4, java.util.ArrayList<byte[]> jarg5) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "is_encrypt_metadata", jarg3, "cipher", jarg4, "envelopes", jarg5);
  }

  public static long CertificateSecurityCallback_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void CertificateSecurityCallback_change_ownership(com.zaltero.sdk.pdf.CertificateSecurityCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void CertificateSecurityCallback_director_connect(com.zaltero.sdk.pdf.CertificateSecurityCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static byte[] CertificateSecurityCallback_getDecryptionKey(long jarg1, com.zaltero.sdk.pdf.CertificateSecurityCallback jarg2, byte[] jarg3) {
    return null;
  }

  public static int CertificateSecurityCallback_getSecurityType(long jarg1, com.zaltero.sdk.pdf.CertificateSecurityCallback jarg2) {
    return 0;
  }

  public static int CertificateSecurityCallback_getSecurityTypeSwigExplicitCertificateSecurityCallback(long jarg1, com.zaltero.sdk.pdf.CertificateSecurityCallback jarg2) {
    return 0;
  }

  public static long CertificateSecurityHandler_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean CertificateSecurityHandler_initialize__SWIG_0(long jarg1, com.zaltero.sdk.pdf.CertificateSecurityHandler jarg2, long jarg3, com.zaltero.sdk.pdf.EnvelopeArray jarg4, int jarg5, boolean jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean CertificateSecurityHandler_initialize__SWIG_1(long jarg1, com.zaltero.sdk.pdf.CertificateSecurityHandler jarg2, long jarg3, com.zaltero.sdk.pdf.CertificateEncryptData jarg4, byte[] jarg5) throws com.zaltero.sdk.PDFException {
    return NativeSecurity.initializeCertificate(jarg1, jarg3, jarg5);
  }

  public static String CustomEncryptData_filter_get(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "filter", null);
  }

  public static void CustomEncryptData_filter_set(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "filter", jarg3);
  }

  public static boolean CustomEncryptData_is_encrypt_metadata_get(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.bool(jarg1, "is_encrypt_metadata");
  }

  public static void CustomEncryptData_is_encrypt_metadata_set(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2, boolean jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "is_encrypt_metadata", jarg3);
  }

  public static void CustomEncryptData_set(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2, boolean jarg3, String jarg4, String jarg5) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "is_encrypt_metadata", jarg3, "filter", jarg4, "sub_filter", jarg5);
  }

  public static String CustomEncryptData_sub_filter_get(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "sub_filter", null);
  }

  public static void CustomEncryptData_sub_filter_set(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "sub_filter", jarg3);
  }

  public static long CustomSecurityCallback_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void CustomSecurityCallback_change_ownership(com.zaltero.sdk.pdf.CustomSecurityCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static Object CustomSecurityCallback_createContext(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, String jarg3, String jarg4, String jarg5) {
    return null;
  }

  public static byte[] CustomSecurityCallback_decryptData(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3, byte[] jarg4) {
    return null;
  }

  public static void CustomSecurityCallback_director_connect(com.zaltero.sdk.pdf.CustomSecurityCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static boolean CustomSecurityCallback_encryptData(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3, int jarg4, int jarg5, byte[] jarg6, byte[] jarg7) {
    return false;
  }

  public static byte[] CustomSecurityCallback_finishDecryptor(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3) {
    return null;
  }

  public static int CustomSecurityCallback_getCipher(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3) {
    return 0;
  }

  public static int CustomSecurityCallback_getDecryptedSize(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3, int jarg4) {
    return 0;
  }

  public static byte[] CustomSecurityCallback_getEncryptKey(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3) {
    return null;
  }

  public static int CustomSecurityCallback_getEncryptedSize(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3, int jarg4, int jarg5, byte[] jarg6) {
    return 0;
  }

  public static int CustomSecurityCallback_getSecurityType(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2) {
    return 0;
  }

  public static int CustomSecurityCallback_getSecurityTypeSwigExplicitCustomSecurityCallback(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2) {
    return 0;
  }

  public static int CustomSecurityCallback_getUserPermissions(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3, int jarg4) {
    return 0;
  }

  public static boolean CustomSecurityCallback_isOwner(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3) {
    return false;
  }

  public static boolean CustomSecurityCallback_releaseContext(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3) {
    return false;
  }

  public static Object CustomSecurityCallback_startDecryptor(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3, int jarg4, int jarg5) {
    return null;
  }

  public static boolean CustomSecurityCallback_useStandardCryptoMethod(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3) {
    return false;
  }

  public static boolean CustomSecurityCallback_useStandardCryptoMethodSwigExplicitCustomSecurityCallback(long jarg1, com.zaltero.sdk.pdf.CustomSecurityCallback jarg2, Object jarg3) {
    return false;
  }

  public static long CustomSecurityHandler_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean CustomSecurityHandler_initialize(long jarg1, com.zaltero.sdk.pdf.CustomSecurityHandler jarg2, long jarg3, com.zaltero.sdk.pdf.CustomEncryptData jarg4, long jarg5, com.zaltero.sdk.pdf.CustomSecurityCallback jarg6, String jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int DRMEncryptData_cipher_get(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "cipher").intValue();
  }

  public static void DRMEncryptData_cipher_set(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "cipher", jarg3);
  }

  public static boolean DRMEncryptData_is_encrypt_metadata_get(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.bool(jarg1, "is_encrypt_metadata");
  }

  public static void DRMEncryptData_is_encrypt_metadata_set(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2, boolean jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "is_encrypt_metadata", jarg3);
  }

  public static boolean DRMEncryptData_is_owner_get(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.bool(jarg1, "is_owner");
  }

  public static void DRMEncryptData_is_owner_set(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2, boolean jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "is_owner", jarg3);
  }

  public static int DRMEncryptData_key_length_get(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "key_length").intValue();
  }

  public static void DRMEncryptData_key_length_set(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "key_length", jarg3);
  }

  public static void DRMEncryptData_set(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2, boolean jarg3, String jarg4, int jarg5, int jarg6, boolean jarg7, int jarg8) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "cipher", jarg3, "sub_filter", jarg4, "is_owner", jarg5, "key_length", jarg6, "is_owner", jarg7, "user_permissions", jarg8);
  }

  public static String DRMEncryptData_sub_filter_get(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "sub_filter", null);
  }

  public static void DRMEncryptData_sub_filter_set(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "sub_filter", jarg3);
  }

  public static int DRMEncryptData_user_permissions_get(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "user_permissions").intValue();
  }

  public static void DRMEncryptData_user_permissions_set(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "user_permissions", jarg3);
  }

  public static long EnvelopeArray_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean EnvelopeArray_add(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, long jarg3, com.zaltero.sdk.pdf.Envelope jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3)); return true;
  }

  public static int EnvelopeArray_find(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, long jarg3, com.zaltero.sdk.pdf.Envelope jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EnvelopeArray_getAt(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, int jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static int EnvelopeArray_getSize(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2) {
    return (int) com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static int EnvelopeArray_getUpperBound(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EnvelopeArray_insertAt__SWIG_0(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.Envelope jarg5, int jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EnvelopeArray_insertAt__SWIG_1(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.BasicArray jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EnvelopeArray_removeAll(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static boolean EnvelopeArray_removeAt(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, int jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3); return true;
  }

  public static boolean EnvelopeArray_setAt(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.Envelope jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EnvelopeArray_setAtGrow(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.Envelope jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EnvelopeArray_setSize(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Envelope_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static byte[] Envelope_getDecryptionKey(long jarg1, com.zaltero.sdk.pdf.Envelope jarg2, String jarg3, byte[] jarg4) {
    return NativeSecurity.decryptionKey((byte[]) com.zaltero.sdk.common.EngineHandles.get(jarg1), jarg3, jarg4);
  }

  public static long RMSSecurityCallback_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static Object RMSSecurityCallback_createContext(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, String jarg3, String jarg4, String jarg5) {
    return null;
  }

  public static byte[] RMSSecurityCallback_decryptData(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3, byte[] jarg4) {
    return null;
  }

  public static void RMSSecurityCallback_director_connect(com.zaltero.sdk.pdf.RMSSecurityCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static boolean RMSSecurityCallback_encryptData(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3, int jarg4, int jarg5, byte[] jarg6, byte[] jarg7) {
    return false;
  }

  public static byte[] RMSSecurityCallback_finishDecryptor(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3) {
    return null;
  }

  public static int RMSSecurityCallback_getCipher(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3) {
    return 0;
  }

  public static int RMSSecurityCallback_getDecryptedSize(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3, int jarg4) {
    return 0;
  }

  public static byte[] RMSSecurityCallback_getEncryptKey(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3) {
    return null;
  }

  public static int RMSSecurityCallback_getEncryptedSize(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3, int jarg4, int jarg5, byte[] jarg6) {
    return 0;
  }

  public static int RMSSecurityCallback_getSecurityType(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2) {
    return 0;
  }

  public static int RMSSecurityCallback_getUserPermissions(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3, int jarg4) {
    return 0;
  }

  public static boolean RMSSecurityCallback_isOwner(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3) {
    return false;
  }

  public static void RMSSecurityCallback_release(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2) {
    return;
  }

  public static boolean RMSSecurityCallback_releaseContext(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3) {
    return false;
  }

  public static Object RMSSecurityCallback_startDecryptor(long jarg1, com.zaltero.sdk.pdf.RMSSecurityCallback jarg2, Object jarg3, int jarg4, int jarg5) {
    return null;
  }

  public static int SecurityCallback_getSecurityType(long jarg1, com.zaltero.sdk.pdf.SecurityCallback jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int SecurityHandler_getSecurityType(long jarg1, com.zaltero.sdk.pdf.SecurityHandler jarg2) {
    return NativeSecurity.securityType(jarg1);
  }

  public static boolean SecurityHandler_isEmpty(long jarg1, com.zaltero.sdk.pdf.SecurityHandler jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void delete_CertificateEncryptData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_CertificateSecurityHandler(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_CustomEncryptData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_CustomSecurityHandler(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_DRMEncryptData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Envelope(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_EnvelopeArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_RMSSecurityCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_SecurityCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_SecurityHandler(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TimeStampCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_CertificateEncryptData__SWIG_0(boolean jarg1, int jarg2, java.util.ArrayList<byte[]> jarg3) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("is_encrypt_metadata", jarg1, "cipher", jarg2, "envelopes", jarg3);
  }

  public static long new_CertificateEncryptData__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_CertificateEncryptData__SWIG_2(long jarg1, com.zaltero.sdk.pdf.CertificateEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_CertificateSecurityCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  public static long new_StdSecurityHandler() {
    return NativeSecurity.newStdHandler();
  }

  public static long StdSecurityHandler_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean StdSecurityHandler_initialize(long jarg1, com.zaltero.sdk.pdf.StdSecurityHandler jarg2, long jarg3, com.zaltero.sdk.pdf.StdEncryptData jarg4, byte[] jarg5, byte[] jarg6) throws com.zaltero.sdk.PDFException {
    return NativeSecurity.initializeStd(jarg1, jarg3, jarg5, jarg6);
  }

  public static long new_CertificateSecurityHandler__SWIG_0() {
    return NativeSecurity.newCertificateHandler();
  }

  public static long new_CertificateSecurityHandler__SWIG_1(long jarg1, com.zaltero.sdk.pdf.SecurityHandler jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_CustomEncryptData__SWIG_0(boolean jarg1, String jarg2, String jarg3) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("is_encrypt_metadata", jarg1, "filter", jarg2, "sub_filter", jarg3);
  }

  public static long new_CustomEncryptData__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_CustomEncryptData__SWIG_2(long jarg1, com.zaltero.sdk.pdf.CustomEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_CustomSecurityCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  public static long new_CustomSecurityHandler__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_CustomSecurityHandler__SWIG_1(long jarg1, com.zaltero.sdk.pdf.SecurityHandler jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_DRMEncryptData__SWIG_0(boolean jarg1, String jarg2, int jarg3, int jarg4, boolean jarg5, int jarg6) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("is_encrypt_metadata", jarg1, "sub_filter", jarg2, "cipher", jarg3, "key_length", jarg4, "is_owner", jarg5, "user_permissions", jarg6);
  }

  public static long new_DRMEncryptData__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_DRMEncryptData__SWIG_2(long jarg1, com.zaltero.sdk.pdf.DRMEncryptData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_EnvelopeArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_EnvelopeArray__SWIG_1(long jarg1, com.zaltero.sdk.pdf.EnvelopeArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Envelope__SWIG_0(byte[] jarg1) {
    return com.zaltero.sdk.common.EngineHandles.put(jarg1);
  }

  public static long new_Envelope__SWIG_1(String jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Envelope__SWIG_2(long jarg1, com.zaltero.sdk.pdf.Envelope jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_RMSSecurityCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }
}
