/*
 * Maps each wrapper call onto long handles: upcasts hand back the same handle, delete_* frees it,
 * an object array is a handle list and a TextState is a keyed record whose fields are read and
 * written by name. getType checks the handle for an image first, then for text, and otherwise
 * passes it to NativeGraphics as a new path. getFillOpacity looks the handle up as an image and
 * returns a fixed 1. setMatrix and transform pass on only the object and matrix handles, so the
 * flag given to transform has no effect here.
 */
package com.zaltero.sdk.pdf.graphics;

/**
 * Stand-in of the native engine's GraphicsModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeGraphics, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class GraphicsModuleJNI {
  public static long FormXObject_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long GraphicsObjectArray_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean GraphicsObjectArray_add(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3)); return true;
  }

  public static int GraphicsObjectArray_find(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long GraphicsObjectArray_getAt(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, int jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static int GraphicsObjectArray_getSize(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2) {
    return (int) com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static int GraphicsObjectArray_getUpperBound(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean GraphicsObjectArray_insertAt__SWIG_0(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg5, int jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean GraphicsObjectArray_insertAt__SWIG_1(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.BasicArray jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void GraphicsObjectArray_removeAll(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static boolean GraphicsObjectArray_removeAt(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, int jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3); return true;
  }

  public static boolean GraphicsObjectArray_setAt(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean GraphicsObjectArray_setAtGrow(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean GraphicsObjectArray_setSize(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2, int jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean GraphicsObject_equal(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4) throws com.zaltero.sdk.PDFException {
    return com.zaltero.sdk.common.EngineHandles.get(jarg1) == com.zaltero.sdk.common.EngineHandles.get(jarg3);
  }

  public static int GraphicsObject_getFillColor(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeGraphics.GraphicsObject_getFillColor(jarg1, jarg2);
  }

  public static float GraphicsObject_getFillOpacity(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) throws com.zaltero.sdk.PDFException {
    NativeImages.img(jarg1); return 1f;
  }

  public static long GraphicsObject_getFormXObject(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) {
    // the objects the stand-in hands out are images and runs of text, neither a form nor a shading
    if (NativeImages.isImage(jarg1) || NativeTexts.isText(jarg1)) return 0;
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long GraphicsObject_getImageObject(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeImages.isImage(jarg1) ? com.zaltero.sdk.common.EngineHandles.copy(jarg1) : 0;
  }

  public static long GraphicsObject_getMatrix(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeImages.getMatrix(jarg1);
  }

  public static long GraphicsObject_getRect(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeTexts.isText(jarg1) ? NativeTexts.getRect(jarg1) : NativeImages.getRect(jarg1);
  }

  public static long GraphicsObject_getShadingObject(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) {
    // the objects the stand-in hands out are images and runs of text, neither a form nor a shading
    if (NativeImages.isImage(jarg1) || NativeTexts.isText(jarg1)) return 0;
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long GraphicsObject_getTextObject(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) {
    return NativeTexts.isText(jarg1) ? jarg1 : 0;
  }

  public static int GraphicsObject_getType(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2) throws com.zaltero.sdk.PDFException {
    if (NativeImages.isImage(jarg1)) return GraphicsObject.e_TypeImage;
    if (NativeTexts.isText(jarg1)) return GraphicsObject.e_TypeText;
    return NativeGraphics.GraphicsObject_getType(jarg1, jarg2);
  }

  public static void GraphicsObject_setBlendMode(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeGraphics.GraphicsObject_setBlendMode(jarg1, jarg2, jarg3);
  }

  public static void GraphicsObject_setFillColor(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeGraphics.GraphicsObject_setFillColor(jarg1, jarg2, jarg3);
  }

  public static void GraphicsObject_setGraphState(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2, long jarg3, com.zaltero.sdk.common.GraphState jarg4) throws com.zaltero.sdk.PDFException {
    NativeGraphics.GraphicsObject_setGraphState(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean GraphicsObject_setMatrix(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) throws com.zaltero.sdk.PDFException {
    return NativeImages.setMatrix(jarg1, jarg3);
  }

  public static void GraphicsObject_setStrokeColor(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeGraphics.GraphicsObject_setStrokeColor(jarg1, jarg2, jarg3);
  }

  public static boolean GraphicsObject_transform(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4, boolean jarg5) throws com.zaltero.sdk.PDFException {
    return NativeImages.transform(jarg1, jarg3);
  }

  public static long ImageObject_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static android.graphics.Bitmap ImageObject_cloneBitmap(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2, long jarg3, com.zaltero.sdk.pdf.GraphicsObjects jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long ImageObject_create(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativeImages.create(jarg1);
  }

  public static int ImageObject_getColorSpace(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long ImageObject_getMask(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long ImageObject_getStream(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2) throws com.zaltero.sdk.PDFException {
    return NativeImages.getStream(jarg1);
  }

  public static boolean ImageObject_isImageMask(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ImageObject_loadStream(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4, long jarg5, com.zaltero.sdk.pdf.objects.PDFStream jarg6) throws com.zaltero.sdk.PDFException {
    NativeImages.loadStream(jarg1, jarg5);
  }

  public static android.graphics.Bitmap ImageObject_saveAsBitmap(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2, long jarg3, com.zaltero.sdk.pdf.GraphicsObjects jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ImageObject_setBitmap(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2, android.graphics.Bitmap jarg3, android.graphics.Bitmap jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ImageObject_setImage(long jarg1, com.zaltero.sdk.pdf.graphics.ImageObject jarg2, long jarg3, com.zaltero.sdk.common.Image jarg4, int jarg5) throws com.zaltero.sdk.PDFException {
    NativeImages.setImage(jarg1, jarg3, jarg5);
  }

  public static int MarkedContent_addItem(long jarg1, com.zaltero.sdk.pdf.graphics.MarkedContent jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.objects.PDFDictionary jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int MarkedContent_getItemCount(long jarg1, com.zaltero.sdk.pdf.graphics.MarkedContent jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int MarkedContent_getItemMCID(long jarg1, com.zaltero.sdk.pdf.graphics.MarkedContent jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long MarkedContent_getItemPropertyDict(long jarg1, com.zaltero.sdk.pdf.graphics.MarkedContent jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String MarkedContent_getItemTagName(long jarg1, com.zaltero.sdk.pdf.graphics.MarkedContent jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean MarkedContent_hasTag(long jarg1, com.zaltero.sdk.pdf.graphics.MarkedContent jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean MarkedContent_removeItem(long jarg1, com.zaltero.sdk.pdf.graphics.MarkedContent jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PathObject_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PathObject_create() throws com.zaltero.sdk.PDFException {
    return NativeGraphics.PathObject_create();
  }

  public static long PathObject_createFromTextObject(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.TextObject jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PathObject_getFillMode(long jarg1, com.zaltero.sdk.pdf.graphics.PathObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PathObject_getPathData(long jarg1, com.zaltero.sdk.pdf.graphics.PathObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PathObject_getStrokeState(long jarg1, com.zaltero.sdk.pdf.graphics.PathObject jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PathObject_setFillMode(long jarg1, com.zaltero.sdk.pdf.graphics.PathObject jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeGraphics.PathObject_setFillMode(jarg1, jarg2, jarg3);
  }

  public static void PathObject_setPathData(long jarg1, com.zaltero.sdk.pdf.graphics.PathObject jarg2, long jarg3, com.zaltero.sdk.common.Path jarg4) throws com.zaltero.sdk.PDFException {
    NativeGraphics.PathObject_setPathData(jarg1, jarg2, jarg3, jarg4);
  }

  public static void PathObject_setStrokeState(long jarg1, com.zaltero.sdk.pdf.graphics.PathObject jarg2, boolean jarg3) throws com.zaltero.sdk.PDFException {
    NativeGraphics.PathObject_setStrokeState(jarg1, jarg2, jarg3);
  }

  public static long ShadingObject_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long TextObject_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long TextObject_create() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int TextObject_getCharCount(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2) {
    return NativeTexts.getCharCount(jarg1);
  }

  public static float TextObject_getCharHeightByIndex(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long TextObject_getCharPos(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2, int jarg3) {
    return NativeTexts.getCharPos(jarg1, jarg3);
  }

  public static float TextObject_getCharWidthByIndex(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2, int jarg3) {
    return NativeTexts.getCharWidth(jarg1, jarg3);
  }

  public static String TextObject_getText(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2) {
    return NativeTexts.getText(jarg1);
  }

  public static long TextObject_getTextState(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void TextObject_setText(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void TextObject_setTextState(long jarg1, com.zaltero.sdk.pdf.graphics.TextObject jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.pdf.graphics.TextState jarg6, boolean jarg7, int jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float TextState_charspace_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "charspace").floatValue();
  }

  public static void TextState_charspace_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "charspace", jarg3);
  }

  public static long TextState_font_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("font"));
  }

  public static void TextState_font_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, long jarg3, com.zaltero.sdk.common.Font jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "font", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static float TextState_font_size_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "font_size").floatValue();
  }

  public static void TextState_font_size_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "font_size", jarg3);
  }

  public static long TextState_origin_position_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.handle(com.zaltero.sdk.common.EngineHandles.struct(jarg1).get("origin_position"));
  }

  public static void TextState_origin_position_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "origin_position", com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static void TextState_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.Font jarg5, float jarg6, float jarg7, float jarg8, int jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PointF jarg11, float[] jarg12) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "version", jarg3, "font", com.zaltero.sdk.common.EngineHandles.get(jarg4), "charspace", jarg6, "font_size", jarg7, "wordspace", jarg8, "textmode", jarg9, "origin_position", com.zaltero.sdk.common.EngineHandles.get(jarg10), "textmatrix", jarg12);
  }

  public static float[] TextState_textmatrix_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return (float[]) com.zaltero.sdk.common.EngineHandles.field(jarg1, "textmatrix", null);
  }

  public static void TextState_textmatrix_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, float[] jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "textmatrix", jarg3);
  }

  public static int TextState_textmode_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "textmode").intValue();
  }

  public static void TextState_textmode_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "textmode", jarg3);
  }

  public static int TextState_version_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "version").intValue();
  }

  public static void TextState_version_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "version", jarg3);
  }

  public static float TextState_wordspace_get(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "wordspace").floatValue();
  }

  public static void TextState_wordspace_set(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "wordspace", jarg3);
  }

  public static void delete_FormXObject(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_GraphicsObject(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_GraphicsObjectArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_MarkedContent(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ShadingObject(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TextState(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_GraphicsObjectArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_GraphicsObjectArray__SWIG_1(long jarg1, com.zaltero.sdk.pdf.graphics.GraphicsObjectArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_TextState__SWIG_0(int jarg1, long jarg2, com.zaltero.sdk.common.Font jarg3, float jarg4, float jarg5, float jarg6, int jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.PointF jarg9, float[] jarg10) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("version", jarg1, "font", com.zaltero.sdk.common.EngineHandles.get(jarg2), "charspace", jarg4, "font_size", jarg5, "wordspace", jarg6, "textmode", jarg7, "origin_position", com.zaltero.sdk.common.EngineHandles.get(jarg8), "textmatrix", jarg10);
  }

  public static long new_TextState__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_TextState__SWIG_2(long jarg1, com.zaltero.sdk.pdf.graphics.TextState jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
