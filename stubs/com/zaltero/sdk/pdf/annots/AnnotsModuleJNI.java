/*
 * Every call here works in Java on handles held in the shared EngineHandles registry, where the
 * SWIG-generated JNI module declares native methods that run in the engine. Copy constructors
 * return a new handle from EngineHandles.copy. Struct fields are read and written by name as
 * entries of a registry struct, and getters for object fields return a registry handle for the
 * stored value.
 */
package com.zaltero.sdk.pdf.annots;

/**
 * Stand-in of the native engine's AnnotsModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeAnnots, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class AnnotsModuleJNI {
  public static void AnnotArray_add(long jarg1, com.zaltero.sdk.pdf.annots.AnnotArray jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long AnnotArray_getAt(long jarg1, com.zaltero.sdk.pdf.annots.AnnotArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long AnnotArray_getSize(long jarg1, com.zaltero.sdk.pdf.annots.AnnotArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static void AnnotArray_insertAt(long jarg1, com.zaltero.sdk.pdf.annots.AnnotArray jarg2, long jarg3, long jarg4, com.zaltero.sdk.pdf.annots.Annot jarg5) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, jarg3, com.zaltero.sdk.common.EngineHandles.get(jarg4));
  }

  public static void AnnotArray_removeAll(long jarg1, com.zaltero.sdk.pdf.annots.AnnotArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static void AnnotArray_removeAt(long jarg1, com.zaltero.sdk.pdf.annots.AnnotArray jarg2, long jarg3) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3);
  }

  public static long Annot_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  /**
   * This throws, where the SWIG-generated module makes a native call into the engine, and the same
   * holds for every other method here that throws EngineHandles.unsupported().
   */
  public static long Annot_getAppearanceStream(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, int jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Annot_getBorderColor(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getBorderColor(jarg1, jarg2);
  }

  public static long Annot_getBorderInfo(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getBorderInfo(jarg1, jarg2);
  }

  public static String Annot_getContent(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getContent(jarg1, jarg2);
  }

  public static long Annot_getDeviceRect(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getDeviceRect(jarg1, jarg2, jarg3, jarg4);
  }

  public static long Annot_getDict(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getDict(jarg1, jarg2);
  }

  public static long Annot_getDisplayMatrix(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Annot_getFlags(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getFlags(jarg1, jarg2);
  }

  public static int Annot_getIndex(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getIndex(jarg1, jarg2);
  }

  public static long Annot_getModifiedDateTime(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getModifiedDateTime(jarg1, jarg2);
  }

  public static long Annot_getOptionalContent(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Annot_getPage(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getPage(jarg1, jarg2);
  }

  public static long Annot_getRect(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getRect(jarg1, jarg2);
  }

  public static int Annot_getType(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getType(jarg1, jarg2);
  }

  public static String Annot_getUniqueID(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_getUniqueID(jarg1, jarg2);
  }

  public static boolean Annot_hasProperty(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Annot_isEmpty(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Annot_isMarkup(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_isMarkup(jarg1, jarg2);
  }

  public static boolean Annot_move__SWIG_0(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_move__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean Annot_move__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, boolean jarg5) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_move__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static boolean Annot_removeProperty(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Annot_resetAppearanceStream__SWIG_0(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_resetAppearanceStream__SWIG_0(jarg1, jarg2);
  }

  public static boolean Annot_resetAppearanceStream__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, boolean jarg3) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Annot_resetAppearanceStream__SWIG_1(jarg1, jarg2, jarg3);
  }

  public static void Annot_setBorderColor(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Annot_setBorderColor(jarg1, jarg2, jarg3);
  }

  public static void Annot_setBorderInfo(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, long jarg3, com.zaltero.sdk.pdf.annots.BorderInfo jarg4) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Annot_setBorderInfo(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Annot_setContent(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Annot_setContent(jarg1, jarg2, jarg3);
  }

  public static void Annot_setFlags(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Annot_setFlags(jarg1, jarg2, jarg3);
  }

  public static void Annot_setModifiedDateTime(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Annot_setModifiedDateTime(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Annot_setUniqueID(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Annot_setUniqueID(jarg1, jarg2, jarg3);
  }

  public static float BorderInfo_cloud_intensity_get(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "cloud_intensity").floatValue();
  }

  public static void BorderInfo_cloud_intensity_set(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "cloud_intensity", jarg3);
  }

  public static float BorderInfo_dash_phase_get(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "dash_phase").floatValue();
  }

  public static void BorderInfo_dash_phase_set(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "dash_phase", jarg3);
  }

  public static long BorderInfo_dashes_get(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("dashes"));
  }

  public static void BorderInfo_dashes_set(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FloatArray jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "dashes", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static void BorderInfo_set(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2, float jarg3, int jarg4, float jarg5, float jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.FloatArray jarg8) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "width", jarg3, "style", jarg4, "dash_phase", jarg5, "cloud_intensity", jarg6, "dashes", com.zaltero.sdk.common.EngineHandles.get(jarg7));
  }

  public static int BorderInfo_style_get(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "style").intValue();
  }

  public static void BorderInfo_style_set(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "style", jarg3);
  }

  public static float BorderInfo_width_get(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "width").floatValue();
  }

  public static void BorderInfo_width_set(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "width", jarg3);
  }

  public static long Caret_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Caret_getInnerRect(long jarg1, com.zaltero.sdk.pdf.annots.Caret jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Caret_setInnerRect(long jarg1, com.zaltero.sdk.pdf.annots.Caret jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Circle_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static int Circle_getFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Circle_getFillColor(jarg1, jarg2);
  }

  public static long Circle_getInnerRect(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Circle_getMeasureConversionFactor(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Circle_getMeasureRatio(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Circle_getMeasureRatioW(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Circle_getMeasureUnit(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Circle_getMeasureUnitW(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Circle_setFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Circle_setFillColor(jarg1, jarg2, jarg3);
  }

  public static void Circle_setInnerRect(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Circle_setMeasureConversionFactor(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, int jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Circle_setMeasureRatio(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Circle_setMeasureUnit(long jarg1, com.zaltero.sdk.pdf.annots.Circle jarg2, int jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int DefaultAppearance_flags_get(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "flags").intValue();
  }

  public static void DefaultAppearance_flags_set(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "flags", jarg3);
  }

  public static long DefaultAppearance_font_get(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("font"));
  }

  public static void DefaultAppearance_font_set(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2, long jarg3, com.zaltero.sdk.common.Font jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "font", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static void DefaultAppearance_set(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.Font jarg5, float jarg6, int jarg7) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "flags", jarg3, "font", com.zaltero.sdk.common.EngineHandles.get(jarg4), "text_size", jarg6, "text_color", jarg7);
  }

  public static int DefaultAppearance_text_color_get(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "text_color").intValue();
  }

  public static void DefaultAppearance_text_color_set(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "text_color", jarg3);
  }

  public static float DefaultAppearance_text_size_get(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "text_size").floatValue();
  }

  public static void DefaultAppearance_text_size_set(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "text_size", jarg3);
  }

  public static long FileAttachment_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long FileAttachment_getFileSpec(long jarg1, com.zaltero.sdk.pdf.annots.FileAttachment jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.FileAttachment_getFileSpec(jarg1, jarg2);
  }

  public static String FileAttachment_getIconName(long jarg1, com.zaltero.sdk.pdf.annots.FileAttachment jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FileAttachment_setIconName(long jarg1, com.zaltero.sdk.pdf.annots.FileAttachment jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long FreeText_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long FreeText_getDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.annots.FreeText jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int FreeText_getFillColor(long jarg1, com.zaltero.sdk.pdf.annots.FreeText jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.FreeText_getFillColor(jarg1, jarg2);
  }

  public static long FreeText_getInnerRect(long jarg1, com.zaltero.sdk.pdf.annots.FreeText jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FreeText_setFillColor(long jarg1, com.zaltero.sdk.pdf.annots.FreeText jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Highlight_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Ink_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Ink_getInkList(long jarg1, com.zaltero.sdk.pdf.annots.Ink jarg2) {
    return NativeAnnots.Ink_getInkList(jarg1, jarg2);
  }

  public static void Ink_setInkList(long jarg1, com.zaltero.sdk.pdf.annots.Ink jarg2, long jarg3, com.zaltero.sdk.common.Path jarg4) {
    NativeAnnots.Ink_setInkList(jarg1, jarg2, jarg3);
  }

  public static long Line_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Line_getEndPoint(long jarg1, com.zaltero.sdk.pdf.annots.Line jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Line_getEndPoint(jarg1, jarg2);
  }

  public static long Line_getStartPoint(long jarg1, com.zaltero.sdk.pdf.annots.Line jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Line_getStartPoint(jarg1, jarg2);
  }

  public static boolean Line_hasCaption(long jarg1, com.zaltero.sdk.pdf.annots.Line jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Line_hasCaption(jarg1, jarg2);
  }

  public static void Line_setEndPoint(long jarg1, com.zaltero.sdk.pdf.annots.Line jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Line_setEndPoint(jarg1, jarg2, jarg3);
  }

  public static void Line_setLineEndStyle(long jarg1, com.zaltero.sdk.pdf.annots.Line jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Line_setLineEndStyle(jarg1, jarg2, jarg3);
  }

  public static void Line_setStartPoint(long jarg1, com.zaltero.sdk.pdf.annots.Line jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Line_setStartPoint(jarg1, jarg2, jarg3);
  }

  public static long Link_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Link_getAction(long jarg1, com.zaltero.sdk.pdf.annots.Link jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Link_getAction(jarg1, jarg2);
  }

  public static void Link_setAction(long jarg1, com.zaltero.sdk.pdf.annots.Link jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Action jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void MarkupArray_add(long jarg1, com.zaltero.sdk.pdf.annots.MarkupArray jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Markup jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long MarkupArray_getAt(long jarg1, com.zaltero.sdk.pdf.annots.MarkupArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long MarkupArray_getSize(long jarg1, com.zaltero.sdk.pdf.annots.MarkupArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long Markup_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Markup_addStateAnnot(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2, String jarg3, int jarg4, int jarg5) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Markup_addStateAnnot(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static long Markup_getGroupElements(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Markup_getGroupElements(jarg1, jarg2);
  }

  public static String Markup_getIntent(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Markup_getIntent(jarg1, jarg2);
  }

  public static float Markup_getOpacity(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Markup_getOpacity(jarg1, jarg2);
  }

  public static String Markup_getSubject(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Markup_getSubject(jarg1, jarg2);
  }

  public static String Markup_getTitle(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Markup_getTitle(jarg1, jarg2);
  }

  public static boolean Markup_isGrouped(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Markup_isGrouped(jarg1, jarg2);
  }

  public static void Markup_setCreationDateTime(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Markup_setCreationDateTime(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Markup_setIntent(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Markup_setIntent(jarg1, jarg2, jarg3);
  }

  public static void Markup_setOpacity(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2, float jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Markup_setOpacity(jarg1, jarg2, jarg3);
  }

  public static void Markup_setSubject(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Markup_setSubject(jarg1, jarg2, jarg3);
  }

  public static void Markup_setTitle(long jarg1, com.zaltero.sdk.pdf.annots.Markup jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Markup_setTitle(jarg1, jarg2, jarg3);
  }

  public static long Note_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static String Note_getIconName(long jarg1, com.zaltero.sdk.pdf.annots.Note jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Note_getIconName(jarg1, jarg2);
  }

  public static int Note_getState(long jarg1, com.zaltero.sdk.pdf.annots.Note jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Note_getState(jarg1, jarg2);
  }

  public static int Note_getStateModel(long jarg1, com.zaltero.sdk.pdf.annots.Note jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Note_getStateModel(jarg1, jarg2);
  }

  public static boolean Note_isStateAnnot(long jarg1, com.zaltero.sdk.pdf.annots.Note jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Note_isStateAnnot(jarg1, jarg2);
  }

  public static void Note_setIconName(long jarg1, com.zaltero.sdk.pdf.annots.Note jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Note_setIconName(jarg1, jarg2, jarg3);
  }

  public static long PolyLine_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PolyLine_getVertexes(long jarg1, com.zaltero.sdk.pdf.annots.PolyLine jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.PolyLine_getVertexes(jarg1, jarg2);
  }

  public static long Polygon_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static int Polygon_getFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Polygon jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Polygon_getFillColor(jarg1, jarg2);
  }

  public static long Polygon_getVertexes(long jarg1, com.zaltero.sdk.pdf.annots.Polygon jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Polygon_getVertexes(jarg1, jarg2);
  }

  public static void Polygon_setFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Polygon jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Popup_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Popup_getOpenStatus(long jarg1, com.zaltero.sdk.pdf.annots.Popup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Popup_getOpenStatus(jarg1, jarg2);
  }

  public static long Popup_getParent(long jarg1, com.zaltero.sdk.pdf.annots.Popup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Popup_getParent(jarg1, jarg2);
  }

  public static void Popup_setOpenStatus(long jarg1, com.zaltero.sdk.pdf.annots.Popup jarg2, boolean jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Popup_setOpenStatus(jarg1, jarg2, jarg3);
  }

  public static void QuadPointsArray_add(long jarg1, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg2, long jarg3, com.zaltero.sdk.pdf.annots.QuadPoints jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long QuadPointsArray_getAt(long jarg1, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long QuadPointsArray_getSize(long jarg1, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static void QuadPointsArray_insertAt(long jarg1, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg2, long jarg3, long jarg4, com.zaltero.sdk.pdf.annots.QuadPoints jarg5) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, jarg3, com.zaltero.sdk.common.EngineHandles.get(jarg4));
  }

  public static void QuadPointsArray_removeAll(long jarg1, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static void QuadPointsArray_removeAt(long jarg1, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg2, long jarg3) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3);
  }

  public static long QuadPoints_first_get(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("first"));
  }

  public static void QuadPoints_first_set(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "first", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long QuadPoints_fourth_get(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("fourth"));
  }

  public static void QuadPoints_fourth_set(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "fourth", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long QuadPoints_second_get(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("second"));
  }

  public static void QuadPoints_second_set(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "second", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static void QuadPoints_set(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PointF jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PointF jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.PointF jarg10) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "first", com.zaltero.sdk.common.EngineHandles.get(jarg3), "second", com.zaltero.sdk.common.EngineHandles.get(jarg5), "third", com.zaltero.sdk.common.EngineHandles.get(jarg7), "fourth", com.zaltero.sdk.common.EngineHandles.get(jarg9));
  }

  public static long QuadPoints_third_get(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("third"));
  }

  public static void QuadPoints_third_set(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "third", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long Redact_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Redact_apply(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Redact_enableAutoFontSize(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Redact_enableRepeatOverlayText(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Redact_getApplyFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Redact_getDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Redact_getFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Redact_getOverlayText(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Redact_getOverlayTextAlignment(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Redact_getQuadPoints(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Redact_isOverlayTextRepeated(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Redact_setApplyFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Redact_setDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2, long jarg3, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Redact_setFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Redact_setOverlayText(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Redact_setOverlayTextAlignment(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Redact_setQuadPoints(long jarg1, com.zaltero.sdk.pdf.annots.Redact jarg2, long jarg3, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long RichTextStyle_font_get(long jarg1, com.zaltero.sdk.pdf.annots.RichTextStyle jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("font"));
  }

  public static void RichTextStyle_font_set(long jarg1, com.zaltero.sdk.pdf.annots.RichTextStyle jarg2, long jarg3, com.zaltero.sdk.common.Font jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "font", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static void RichTextStyle_mark_style_set(long jarg1, com.zaltero.sdk.pdf.annots.RichTextStyle jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "mark_style", jarg3);
  }

  public static int RichTextStyle_text_color_get(long jarg1, com.zaltero.sdk.pdf.annots.RichTextStyle jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "text_color").intValue();
  }

  public static void RichTextStyle_text_color_set(long jarg1, com.zaltero.sdk.pdf.annots.RichTextStyle jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "text_color", jarg3);
  }

  public static float RichTextStyle_text_size_get(long jarg1, com.zaltero.sdk.pdf.annots.RichTextStyle jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "text_size").floatValue();
  }

  public static void RichTextStyle_text_size_set(long jarg1, com.zaltero.sdk.pdf.annots.RichTextStyle jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "text_size", jarg3);
  }

  public static long Screen_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Screen_getAction(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static android.graphics.Bitmap Screen_getBitmap(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Screen_getMKDict(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Screen_getOpacity(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Screen_getOpacity(jarg1, jarg2);
  }

  public static int Screen_getRotation(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Screen_getRotation(jarg1, jarg2);
  }

  public static String Screen_getTitle(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Screen_getTitle(jarg1, jarg2);
  }

  public static void Screen_removeAction(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Screen_setAction(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Action jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Screen_setImage(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2, long jarg3, com.zaltero.sdk.common.Image jarg4, int jarg5, int jarg6) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Screen_setImage(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static void Screen_setMKDict(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Screen_setOpacity(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2, float jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Screen_setOpacity(jarg1, jarg2, jarg3);
  }

  public static void Screen_setRotation(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Screen_setRotation(jarg1, jarg2, jarg3);
  }

  public static void Screen_setTitle(long jarg1, com.zaltero.sdk.pdf.annots.Screen jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Screen_setTitle(jarg1, jarg2, jarg3);
  }

  public static int ShadingColor_first_color_get(long jarg1, com.zaltero.sdk.pdf.annots.ShadingColor jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "first_color").intValue();
  }

  public static void ShadingColor_first_color_set(long jarg1, com.zaltero.sdk.pdf.annots.ShadingColor jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "first_color", jarg3);
  }

  public static int ShadingColor_second_color_get(long jarg1, com.zaltero.sdk.pdf.annots.ShadingColor jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "second_color").intValue();
  }

  public static void ShadingColor_second_color_set(long jarg1, com.zaltero.sdk.pdf.annots.ShadingColor jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "second_color", jarg3);
  }

  public static void ShadingColor_set(long jarg1, com.zaltero.sdk.pdf.annots.ShadingColor jarg2, int jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "first_color", jarg3, "second_color", jarg4);
  }

  public static long Square_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static int Square_getFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Square_getFillColor(jarg1, jarg2);
  }

  public static long Square_getInnerRect(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Square_getMeasureConversionFactor(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Square_getMeasureRatio(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Square_getMeasureRatioW(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Square_getMeasureUnit(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Square_getMeasureUnitW(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Square_setFillColor(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Square_setFillColor(jarg1, jarg2, jarg3);
  }

  public static void Square_setInnerRect(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Square_setMeasureConversionFactor(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, int jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Square_setMeasureRatio(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Square_setMeasureUnit(long jarg1, com.zaltero.sdk.pdf.annots.Square jarg2, int jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Squiggly_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Stamp_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static String Stamp_getIconName(long jarg1, com.zaltero.sdk.pdf.annots.Stamp jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Stamp_getIconName(jarg1, jarg2);
  }

  public static int Stamp_getRotation(long jarg1, com.zaltero.sdk.pdf.annots.Stamp jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Stamp_getRotation(jarg1, jarg2);
  }

  public static void Stamp_rotate(long jarg1, com.zaltero.sdk.pdf.annots.Stamp jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Stamp_setBitmap(long jarg1, com.zaltero.sdk.pdf.annots.Stamp jarg2, android.graphics.Bitmap jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Stamp_setBitmap(jarg1, jarg2, jarg3);
  }

  public static void Stamp_setIconName(long jarg1, com.zaltero.sdk.pdf.annots.Stamp jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Stamp_setIconName(jarg1, jarg2, jarg3);
  }

  public static void Stamp_setImage(long jarg1, com.zaltero.sdk.pdf.annots.Stamp jarg2, long jarg3, com.zaltero.sdk.common.Image jarg4, int jarg5, int jarg6) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Stamp_setImage(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static void Stamp_setRotation(long jarg1, com.zaltero.sdk.pdf.annots.Stamp jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeAnnots.Stamp_setRotation(jarg1, jarg2, jarg3);
  }

  public static long StrikeOut_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long TextMarkup_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long TextMarkup_getQuadPoints(long jarg1, com.zaltero.sdk.pdf.annots.TextMarkup jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.TextMarkup_getQuadPoints(jarg1, jarg2);
  }

  public static void TextMarkup_setQuadPoints(long jarg1, com.zaltero.sdk.pdf.annots.TextMarkup jarg2, long jarg3, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg4) throws com.zaltero.sdk.PDFException {
    NativeAnnots.TextMarkup_setQuadPoints(jarg1, jarg2, jarg3, jarg4);
  }

  public static long Underline_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Widget_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Widget_getField(long jarg1, com.zaltero.sdk.pdf.annots.Widget jarg2) throws com.zaltero.sdk.PDFException {
    return NativeAnnots.Widget_getField(jarg1, jarg2);
  }

  public static void delete_Annot(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_AnnotArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_BorderInfo(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Caret(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Circle(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_DefaultAppearance(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_FileAttachment(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_FreeText(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Highlight(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_IconProviderCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Ink(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Line(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Link(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Markup(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_MarkupArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Note(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PolyLine(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Polygon(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Popup(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_QuadPoints(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_QuadPointsArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Redact(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_RichTextStyle(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Screen(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ShadingColor(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Square(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Squiggly(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Stamp(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_StrikeOut(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TextMarkup(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Underline(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Widget(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_AnnotArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_AnnotArray__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.AnnotArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Annot__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Annot__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Annot__SWIG_2() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_BorderInfo__SWIG_0(float jarg1, int jarg2, float jarg3, float jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.FloatArray jarg6) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("width", jarg1, "style", jarg2, "dash_phase", jarg3, "cloud_intensity", jarg4, "dashes", com.zaltero.sdk.common.EngineHandles.get(jarg5));
  }

  public static long new_BorderInfo__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_BorderInfo__SWIG_2(long jarg1, com.zaltero.sdk.pdf.annots.BorderInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Caret__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Caret__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Circle__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Circle__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_DefaultAppearance__SWIG_0(int jarg1, long jarg2, com.zaltero.sdk.common.Font jarg3, float jarg4, int jarg5) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("flags", jarg1, "font", com.zaltero.sdk.common.EngineHandles.get(jarg2), "text_size", jarg4, "text_color", jarg5);
  }

  public static long new_DefaultAppearance__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_DefaultAppearance__SWIG_2(long jarg1, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_FileAttachment__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_FreeText__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Highlight__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Ink__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Line__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Link__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Markup__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Note__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_PolyLine__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Polygon__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Popup__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Popup__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_QuadPointsArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_QuadPointsArray__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.QuadPointsArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_QuadPoints__SWIG_0(long jarg1, com.zaltero.sdk.common.fxcrt.PointF jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PointF jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PointF jarg8) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("first", com.zaltero.sdk.common.EngineHandles.get(jarg1), "second", com.zaltero.sdk.common.EngineHandles.get(jarg3), "third", com.zaltero.sdk.common.EngineHandles.get(jarg5), "fourth", com.zaltero.sdk.common.EngineHandles.get(jarg7));
  }

  public static long new_QuadPoints__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_QuadPoints__SWIG_2(long jarg1, com.zaltero.sdk.pdf.annots.QuadPoints jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Redact__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Redact__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_RichTextStyle__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_Screen__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Screen__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_ShadingColor__SWIG_0(int jarg1, int jarg2) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("first_color", jarg1, "second_color", jarg2);
  }

  public static long new_ShadingColor__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_ShadingColor__SWIG_2(long jarg1, com.zaltero.sdk.pdf.annots.ShadingColor jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Square__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Square__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Squiggly__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Squiggly__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Stamp__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Stamp__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_StrikeOut__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_StrikeOut__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_TextMarkup__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_TextMarkup__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Underline__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Widget__SWIG_1(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
