/*
 * Unlike the generated class, whose methods are native, these run in Java: many calls throw
 * EngineHandles.unsupported(), others pass to NativeCommon, copy constructors call
 * EngineHandles.copy, deletes free the registry entry, and callback hooks either bind a Java
 * object to a handle or do nothing.
 */
package com.zaltero.sdk.common;

/**
 * Stand-in of the native engine's CommonModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeCommon, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class CommonModuleJNI {
  public static long Barcode_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static android.graphics.Bitmap Barcode_generateBitmap(long jarg1, com.zaltero.sdk.common.Barcode jarg2, String jarg3, int jarg4, int jarg5, int jarg6, int jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Barcode_isEmpty(long jarg1, com.zaltero.sdk.common.Barcode jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long Bitmap_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Bitmap_calculateBBoxByColor(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static android.graphics.Bitmap Bitmap_clone(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectI jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Bitmap_convertFormat(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, int jarg3, Object jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Bitmap_detectBBoxByColorDiffer(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Bitmap_fillRect(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectI jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static android.graphics.Bitmap Bitmap_flip(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, boolean jarg3, boolean jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Bitmap_getBpp(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static byte[] Bitmap_getBuffer(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Bitmap_getFormat(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Bitmap_getHeight(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static android.graphics.Bitmap Bitmap_getMask(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectI jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Bitmap_getPitch(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Bitmap_getWidth(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Bitmap_isEmpty(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static android.graphics.Bitmap Bitmap_stretchTo(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, int jarg3, int jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.RectI jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static android.graphics.Bitmap Bitmap_swapXY(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, boolean jarg3, boolean jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectI jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static android.graphics.Bitmap Bitmap_transformTo(long jarg1, com.zaltero.sdk.common.Bitmap jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4, int jarg5, java.lang.Integer jarg6, java.lang.Integer jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.RectI jarg9) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Codec_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static byte[] Codec_base64Decode(byte[] jarg1) {
    return java.util.Base64.getMimeDecoder().decode(jarg1);
  }

  public static byte[] Codec_base64Encode(byte[] jarg1) {
    return java.util.Base64.getEncoder().encode(jarg1);
  }

  public static byte[] Codec_flateCompress(byte[] jarg1) {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(out)) {
      z.write(jarg1);
    } catch (java.io.IOException e) {
      // A failed write gives null here rather than an exception.
      return null;
    }
    return out.toByteArray();
  }

  public static byte[] Codec_flateDecompress(byte[] jarg1) {
    try (java.util.zip.InflaterInputStream z = new java.util.zip.InflaterInputStream(new java.io.ByteArrayInputStream(jarg1))) {
      return z.readAllBytes();
    } catch (java.io.IOException e) {
      // Input that is not valid deflate data, or is cut short, gives null here rather than an
      // exception.
      return null;
    }
  }

  public static void DocEventCallback_change_ownership(com.zaltero.sdk.common.DocEventCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void DocEventCallback_director_connect(com.zaltero.sdk.common.DocEventCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  /**
   * Empty in this stub: the event hooks and their explicit variants never reach the callback.
   */
  public static void DocEventCallback_onDocOpened(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, int jarg5) {
    return;
  }

  public static void DocEventCallback_onDocOpenedSwigExplicitDocEventCallback(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, int jarg5) {
    return;
  }

  public static void DocEventCallback_onDocSaved(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, int jarg5) {
    return;
  }

  public static void DocEventCallback_onDocSavedSwigExplicitDocEventCallback(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, int jarg5) {
    return;
  }

  public static void DocEventCallback_onDocWillDestroy(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    return;
  }

  public static void DocEventCallback_onDocWillDestroySwigExplicitDocEventCallback(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    return;
  }

  public static void DocEventCallback_onDocWillOpen(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2) {
    return;
  }

  public static void DocEventCallback_onDocWillOpenSwigExplicitDocEventCallback(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2) {
    return;
  }

  public static void DocEventCallback_onDocWillSave(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    return;
  }

  public static void DocEventCallback_onDocWillSaveSwigExplicitDocEventCallback(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    return;
  }

  public static void DocEventCallback_release(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2) {
    return;
  }

  public static long Font_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Font_addUnicodes(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.UInt32Array jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Font_embed(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, boolean jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Font_getAscent(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Font_getBaseFontName(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Font_getCIDCharset(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Font_getCharBBox__SWIG_0(long jarg1, com.zaltero.sdk.common.Font jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Font_getCharBBox__SWIG_1(long jarg1, com.zaltero.sdk.common.Font jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.PDFDoc jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Font_getCharWidth__SWIG_0(long jarg1, com.zaltero.sdk.common.Font jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Font_getCharWidth__SWIG_1(long jarg1, com.zaltero.sdk.common.Font jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.PDFDoc jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Font_getDescent(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Font_getEncoding(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Font_getFamilyName(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Font_getFontType(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Font_getName(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Font_getStandard14Font(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Font_getStyles(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Font_isBold(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Font_isEmbedded(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Font_isEmpty(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Font_isItalic(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Font_isStandardFont(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Font_isSupportEmbedded(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Font_isVertWriting(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Font_setEncoding(long jarg1, com.zaltero.sdk.common.Font jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, String jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float GraphState_dash_phase_get(long jarg1, com.zaltero.sdk.common.GraphState jarg2) {
    // GraphState has no native struct here; each field is a named entry in the registry struct
    // that the handle points to.
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "dash_phase").floatValue();
  }

  public static void GraphState_dash_phase_set(long jarg1, com.zaltero.sdk.common.GraphState jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "dash_phase", jarg3);
  }

  public static long GraphState_dashes_get(long jarg1, com.zaltero.sdk.common.GraphState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("dashes"));
  }

  public static void GraphState_dashes_set(long jarg1, com.zaltero.sdk.common.GraphState jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FloatArray jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "dashes", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static int GraphState_line_cap_get(long jarg1, com.zaltero.sdk.common.GraphState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "line_cap").intValue();
  }

  public static void GraphState_line_cap_set(long jarg1, com.zaltero.sdk.common.GraphState jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "line_cap", jarg3);
  }

  public static int GraphState_line_join_get(long jarg1, com.zaltero.sdk.common.GraphState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "line_join").intValue();
  }

  public static void GraphState_line_join_set(long jarg1, com.zaltero.sdk.common.GraphState jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "line_join", jarg3);
  }

  public static float GraphState_line_width_get(long jarg1, com.zaltero.sdk.common.GraphState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "line_width").floatValue();
  }

  public static void GraphState_line_width_set(long jarg1, com.zaltero.sdk.common.GraphState jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "line_width", jarg3);
  }

  public static float GraphState_miter_limit_get(long jarg1, com.zaltero.sdk.common.GraphState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "miter_limit").floatValue();
  }

  public static void GraphState_miter_limit_set(long jarg1, com.zaltero.sdk.common.GraphState jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "miter_limit", jarg3);
  }

  public static void GraphState_set(long jarg1, com.zaltero.sdk.common.GraphState jarg2, float jarg3, int jarg4, float jarg5, int jarg6, float jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.FloatArray jarg9) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "line_width", jarg3, "line_cap", jarg4, "miter_limit", jarg5, "line_join", jarg6, "dash_phase", jarg7, "dashes", com.zaltero.sdk.common.EngineHandles.get(jarg8));
  }

  public static long Image_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Image_addFrame(long jarg1, com.zaltero.sdk.common.Image jarg2, android.graphics.Bitmap jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Image_addFrame(jarg1, jarg2, jarg3);
  }

  public static android.graphics.Bitmap Image_getFrameBitmap(long jarg1, com.zaltero.sdk.common.Image jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Image_getFrameBitmap(jarg1, jarg2, jarg3);
  }

  public static int Image_getFrameCount(long jarg1, com.zaltero.sdk.common.Image jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Image_getFrameCount(jarg1, jarg2);
  }

  public static int Image_getHeight(long jarg1, com.zaltero.sdk.common.Image jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Image_getHeight(jarg1, jarg2);
  }

  public static int Image_getType(long jarg1, com.zaltero.sdk.common.Image jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Image_getWidth(long jarg1, com.zaltero.sdk.common.Image jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Image_getWidth(jarg1, jarg2);
  }

  public static int Image_getXDPI(long jarg1, com.zaltero.sdk.common.Image jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Image_getYDPI(long jarg1, com.zaltero.sdk.common.Image jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Image_isEmpty(long jarg1, com.zaltero.sdk.common.Image jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Image_saveAs__SWIG_0(long jarg1, com.zaltero.sdk.common.Image jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Image_saveAs__SWIG_1(long jarg1, com.zaltero.sdk.common.Image jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg4, String jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Image_setDPIs(long jarg1, com.zaltero.sdk.common.Image jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Library_enableJavaScript(boolean jarg1) {
    return NativeCommon.Library_enableJavaScript(jarg1);
  }

  public static void Library_enableThreadSafety(boolean jarg1) {
    NativeCommon.Library_enableThreadSafety(jarg1);
  }

  public static long Library_getRenderConfig() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Library_getVersion() {
    return NativeCommon.Library_getVersion();
  }

  public static boolean Library_hasModuleLicenseRight(int jarg1) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Library_hasModuleLicenseRight(jarg1);
  }

  public static int Library_initialize(String jarg1, String jarg2) {
    return NativeCommon.Library_initialize(jarg1, jarg2);
  }

  public static boolean Library_isFipsMode() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Library_registerSecurityCallback(String jarg1, long jarg2, com.zaltero.sdk.pdf.SecurityCallback jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Library_registerSecurityCallback(jarg1, jarg2, jarg3);
  }

  public static boolean Library_registerSignatureCallback(String jarg1, String jarg2, long jarg3, com.zaltero.sdk.pdf.SignatureCallback jarg4) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Library_registerSignatureCallback(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Library_registerXFAAppProviderCallback(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2) throws com.zaltero.sdk.PDFException {
    NativeCommon.Library_registerXFAAppProviderCallback(jarg1, jarg2);
  }

  public static int Library_reinitialize() {
    return NativeCommon.Library_reinitialize();
  }

  public static void Library_release() {
    NativeCommon.Library_release();
  }

  public static boolean Library_setActionCallback(long jarg1, com.zaltero.sdk.ActionCallback jarg2) {
    return NativeCommon.Library_setActionCallback(jarg1, jarg2);
  }

  public static boolean Library_setAnnotIconProviderCallback(long jarg1, com.zaltero.sdk.pdf.annots.IconProviderCallback jarg2) {
    return NativeCommon.Library_setAnnotIconProviderCallback(jarg1, jarg2);
  }

  public static boolean Library_setCacheSize(int jarg1) {
    return NativeCommon.Library_setCacheSize(jarg1);
  }

  public static void Library_setDefaultICCProfilesPath(String jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Library_setDocEventCallback(long jarg1, com.zaltero.sdk.common.DocEventCallback jarg2) {
    return NativeCommon.Library_setDocEventCallback(jarg1, jarg2);
  }

  public static boolean Library_setFontMapperCallback(long jarg1, com.zaltero.sdk.common.FontMapperCallback jarg2) {
    return NativeCommon.Library_setFontMapperCallback(jarg1, jarg2);
  }

  public static void Library_setLogFile(String jarg1) {
    NativeCommon.Library_setLogFile(jarg1);
  }

  public static boolean Library_setNotifierCallback(long jarg1, com.zaltero.sdk.common.NotifierCallback jarg2) {
    return NativeCommon.Library_setNotifierCallback(jarg1, jarg2);
  }

  public static void Library_setRenderConfig(long jarg1, com.zaltero.sdk.common.RenderConfig jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Library_setRenderTextGamma(float jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Library_setTimeStampCallback(long jarg1, com.zaltero.sdk.pdf.TimeStampCallback jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Library_setTimeStampCallback(jarg1, jarg2);
  }

  public static boolean Library_unregisterSecurityCallback(String jarg1) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Library_unregisterSecurityCallback(jarg1);
  }

  public static void NotifierCallback_change_ownership(com.zaltero.sdk.common.NotifierCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void NotifierCallback_director_connect(com.zaltero.sdk.common.NotifierCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static void NotifierCallback_onOutOfMemory(long jarg1, com.zaltero.sdk.common.NotifierCallback jarg2) {
    return;
  }

  public static void NotifierCallback_release(long jarg1, com.zaltero.sdk.common.NotifierCallback jarg2) {
    return;
  }

  public static long Path_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Path_appendEllipse(long jarg1, com.zaltero.sdk.common.Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Path_appendRect(long jarg1, com.zaltero.sdk.common.Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_appendRect(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Path_clear(long jarg1, com.zaltero.sdk.common.Path jarg2) throws com.zaltero.sdk.PDFException {
    NativeCommon.Path_clear(jarg1, jarg2);
  }

  public static boolean Path_closeFigure(long jarg1, com.zaltero.sdk.common.Path jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_closeFigure(jarg1, jarg2);
  }

  public static boolean Path_cubicBezierTo(long jarg1, com.zaltero.sdk.common.Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PointF jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PointF jarg8) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_cubicBezierTo(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
  }

  public static long Path_getPoint(long jarg1, com.zaltero.sdk.common.Path jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_getPoint(jarg1, jarg2, jarg3);
  }

  public static int Path_getPointCount(long jarg1, com.zaltero.sdk.common.Path jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_getPointCount(jarg1, jarg2);
  }

  public static int Path_getPointType(long jarg1, com.zaltero.sdk.common.Path jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_getPointType(jarg1, jarg2, jarg3);
  }

  public static void Path_increasePointCount(long jarg1, com.zaltero.sdk.common.Path jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Path_isEmpty(long jarg1, com.zaltero.sdk.common.Path jarg2) {
    return NativeCommon.Path_isEmpty(jarg1, jarg2);
  }

  public static boolean Path_lineTo(long jarg1, com.zaltero.sdk.common.Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_lineTo(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean Path_moveTo(long jarg1, com.zaltero.sdk.common.Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Path_moveTo(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean Path_removePoint(long jarg1, com.zaltero.sdk.common.Path jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Path_setPoint(long jarg1, com.zaltero.sdk.common.Path jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PointF jarg5, int jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Path_transform(long jarg1, com.zaltero.sdk.common.Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Progressive_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static int Progressive_getRateOfProgress(long jarg1, com.zaltero.sdk.common.Progressive jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Progressive_getRateOfProgress(jarg1, jarg2);
  }

  public static int Progressive_resume(long jarg1, com.zaltero.sdk.common.Progressive jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Progressive_resume(jarg1, jarg2);
  }

  public static long Range_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void Range_addSegment(long jarg1, com.zaltero.sdk.common.Range jarg2, int jarg3, int jarg4, int jarg5) {
    NativeCommon.Range_addSegment(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static void Range_addSingle(long jarg1, com.zaltero.sdk.common.Range jarg2, int jarg3) {
    NativeCommon.Range_addSingle(jarg1, jarg2, jarg3);
  }

  public static int Range_getSegmentCount(long jarg1, com.zaltero.sdk.common.Range jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Range_getSegmentCount(jarg1, jarg2);
  }

  public static int Range_getSegmentEnd(long jarg1, com.zaltero.sdk.common.Range jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Range_getSegmentEnd(jarg1, jarg2, jarg3);
  }

  public static int Range_getSegmentStart(long jarg1, com.zaltero.sdk.common.Range jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Range_getSegmentStart(jarg1, jarg2, jarg3);
  }

  public static boolean Range_isEmpty(long jarg1, com.zaltero.sdk.common.Range jarg2) {
    return NativeCommon.Range_isEmpty(jarg1, jarg2);
  }

  public static boolean Range_isInRange(long jarg1, com.zaltero.sdk.common.Range jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Range_isInRange(jarg1, jarg2, jarg3);
  }

  public static void Range_removeAll(long jarg1, com.zaltero.sdk.common.Range jarg2) throws com.zaltero.sdk.PDFException {
    NativeCommon.Range_removeAll(jarg1, jarg2);
  }

  public static long Renderer_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void Renderer_drawPath(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.common.Path jarg4, long jarg5, com.zaltero.sdk.common.GraphState jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.Matrix2D jarg8, int jarg9, int jarg10, int jarg11, int jarg12) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_drawStrokeRect(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectF jarg6, long jarg7, float jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_drawTextString(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, String jarg5, long jarg6, com.zaltero.sdk.common.GraphState jarg7, float jarg8, float jarg9, long jarg10, com.zaltero.sdk.common.Font jarg11, float jarg12, long jarg13, com.zaltero.sdk.common.fxcrt.Matrix2D jarg14, int jarg15, int jarg16) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_enableForPrint(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Renderer_isEmpty(long jarg1, com.zaltero.sdk.common.Renderer jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Renderer_renderAnnot(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Renderer_renderAnnot(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static boolean Renderer_renderFormControls(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Renderer_renderFormControls(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static boolean Renderer_renderGraphicsObject(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4, long jarg5, com.zaltero.sdk.pdf.PDFPage jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.Matrix2D jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setClipPathFill(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.common.Path jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, int jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setClipPathStroke(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.common.Path jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, long jarg7, com.zaltero.sdk.common.GraphState jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setClipRect(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectI jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setColorMode(long jarg1, com.zaltero.sdk.common.Renderer jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeCommon.Renderer_setColorMode(jarg1, jarg2, jarg3);
  }

  public static void Renderer_setForceHalftone(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setJPEGDownSample(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setJPXDownSample(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setLayerContext(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.LayerContext jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setMappingModeColors(long jarg1, com.zaltero.sdk.common.Renderer jarg2, int jarg3, int jarg4) throws com.zaltero.sdk.PDFException {
    NativeCommon.Renderer_setMappingModeColors(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Renderer_setRenderAnnotAppearanceType(long jarg1, com.zaltero.sdk.common.Renderer jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderAnnotsForThumbnail(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderContentFlags(long jarg1, com.zaltero.sdk.common.Renderer jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeCommon.Renderer_setRenderContentFlags(jarg1, jarg2, jarg3);
  }

  public static void Renderer_setRenderEnhanceThinLines(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderFormField(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderImageAntiAliasing(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderPathAntiAliasing(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderPathFullCovered(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderPathThinLine(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderSignature(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderSignatureState(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Renderer_setRenderTextAntiAliasing(long jarg1, com.zaltero.sdk.common.Renderer jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Renderer_startQuickRender(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PauseCallback jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Renderer_startRender(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PauseCallback jarg8) throws com.zaltero.sdk.PDFException {
    return NativeCommon.Renderer_startRender(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
  }

  public static long Renderer_startRenderBitmap(long jarg1, com.zaltero.sdk.common.Renderer jarg2, android.graphics.Bitmap jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.Matrix2D jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.RectI jarg7, int jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.PauseCallback jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Renderer_startRenderReflowPage(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.ReflowPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PauseCallback jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Renderer_startRenderXFAPage(long jarg1, com.zaltero.sdk.common.Renderer jarg2, long jarg3, com.zaltero.sdk.addon.xfa.XFAPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, boolean jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.PauseCallback jarg9) throws com.zaltero.sdk.PDFException {
    // an XFA page here is its PDF page (NativeXFA)
    return NativeCommon.Renderer_startRender(jarg1, jarg2, jarg3, null, jarg5, jarg6, 0, jarg9);
  }

  public static void delete_Barcode(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Bitmap(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Codec(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Constants(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Font(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_FontMapperCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_GraphState(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Image(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Library(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Path(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Progressive(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Range(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_RenderConfig(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Renderer(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_Barcode__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Barcode__SWIG_1(long jarg1, com.zaltero.sdk.common.Barcode jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Bitmap__SWIG_0(int jarg1, int jarg2, int jarg3, byte[] jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Bitmap__SWIG_1(long jarg1, com.zaltero.sdk.common.Bitmap jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Bitmap__SWIG_2() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Codec() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Constants() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_DocEventCallback() {
    // The handle starts as a registry entry holding null until DocEventCallback_director_connect
    // binds the Java object to it.
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  public static long new_Font__SWIG_0(String jarg1, int jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Font__SWIG_1(int jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Font__SWIG_2(String jarg1, int jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Font__SWIG_3(long jarg1, com.zaltero.sdk.common.Font jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_GraphState__SWIG_0(float jarg1, int jarg2, float jarg3, int jarg4, float jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.FloatArray jarg7) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("line_width", jarg1, "line_cap", jarg2, "miter_limit", jarg3, "line_join", jarg4, "dash_phase", jarg5, "dashes", com.zaltero.sdk.common.EngineHandles.get(jarg6));
  }

  public static long new_GraphState__SWIG_1() {
    // The default GraphState is an empty registry struct, with no field values set.
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_GraphState__SWIG_2(long jarg1, com.zaltero.sdk.common.GraphState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Image__SWIG_0() throws com.zaltero.sdk.PDFException {
    return NativeCommon.new_Image__SWIG_0();
  }

  public static long new_Image__SWIG_1(String jarg1) throws com.zaltero.sdk.PDFException {
    return NativeCommon.new_Image__SWIG_1(jarg1);
  }

  public static long new_Image__SWIG_2(byte[] jarg1) throws com.zaltero.sdk.PDFException {
    return NativeCommon.new_Image__SWIG_2(jarg1);
  }

  public static long new_Image__SWIG_3(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Image__SWIG_4(long jarg1, com.zaltero.sdk.common.Image jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_NotifierCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  public static long new_Path__SWIG_0() {
    return NativeCommon.new_Path__SWIG_0();
  }

  public static long new_Path__SWIG_1(long jarg1, com.zaltero.sdk.common.Path jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Progressive(long jarg1, com.zaltero.sdk.common.Progressive jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Range__SWIG_0() {
    return NativeCommon.new_Range__SWIG_0();
  }

  public static long new_Range__SWIG_1(int jarg1) {
    return NativeCommon.new_Range__SWIG_1(jarg1);
  }

  public static long new_Range__SWIG_2(int jarg1, int jarg2, int jarg3) {
    return NativeCommon.new_Range__SWIG_2(jarg1, jarg2, jarg3);
  }

  public static long new_Range__SWIG_3(long jarg1, com.zaltero.sdk.common.Range jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Renderer__SWIG_0(android.graphics.Bitmap jarg1, boolean jarg2) throws com.zaltero.sdk.PDFException {
    return NativeCommon.new_Renderer__SWIG_0(jarg1, jarg2);
  }

  public static long new_Renderer__SWIG_1(long jarg1, com.zaltero.sdk.common.Renderer jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
