/*
 * Each method takes the engine object as a long handle, and most also take the wrapper object
 * after it. The stub passes both values on to NativePDF, but its EngineHandles calls use only the
 * handles. The SWIGUpcast methods return the handle unchanged, so a derived wrapper and its base
 * view share one registry entry. Struct getters and setters read and write named fields of that
 * entry, and array getAt and getSize calls index the same registry. Graphics-object calls are
 * split between two helpers: the count and lookup by number go through NativeTexts, while the
 * index, position and removal of a given object go through NativeImages. The point lookup reads x
 * and y from the point handle and tries images first. It falls back to text only when no image
 * matched (a result of 0) and the filter is e_TypeAll or e_TypeText.
 */
package com.zaltero.sdk.pdf;

/**
 * Stand-in of the native engine's PDFModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativePDF, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class PDFModuleJNI {
  public static long Attachments_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Attachments_addEmbeddedFile(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.FileSpec jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Attachments_addFromFilePath(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2, String jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Attachments_extractEmbeddedFileTo(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2, String jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Attachments_getCount(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Attachments_getEmbeddedFile(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Attachments_getKey(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Attachments_getNameTree(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Attachments_isEmpty(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Attachments_removeAllEmbeddedFiles(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Attachments_removeEmbeddedFile(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Attachments_setEmbeddedFile(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.FileSpec jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Bookmark_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Bookmark_getAction(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_getAction(jarg1, jarg2);
  }

  public static int Bookmark_getColor(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Bookmark_getDestination(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_getDestination(jarg1, jarg2);
  }

  public static long Bookmark_getDict(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_getDict(jarg1, jarg2);
  }

  public static long Bookmark_getFirstChild(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_getFirstChild(jarg1, jarg2);
  }

  public static long Bookmark_getNextSibling(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_getNextSibling(jarg1, jarg2);
  }

  public static long Bookmark_getParent(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_getParent(jarg1, jarg2);
  }

  public static int Bookmark_getStyle(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Bookmark_getTitle(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_getTitle(jarg1, jarg2);
  }

  public static boolean Bookmark_hasChild(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_hasChild(jarg1, jarg2);
  }

  public static long Bookmark_insert(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2, String jarg3, int jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_insert(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean Bookmark_isEmpty(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Bookmark_isFirstChild(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Bookmark_isLastChild(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Bookmark_isRoot(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Bookmark_isRoot(jarg1, jarg2);
  }

  public static boolean Bookmark_moveTo(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2, long jarg3, com.zaltero.sdk.pdf.Bookmark jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Bookmark_removeAction(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Bookmark_setAction(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Action jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Bookmark_setColor(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Bookmark_setDestination(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Destination jarg4) throws com.zaltero.sdk.PDFException {
    NativePDF.Bookmark_setDestination(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Bookmark_setStyle(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Bookmark_setTitle(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativePDF.Bookmark_setTitle(jarg1, jarg2, jarg3);
  }

  public static long GraphicsObjects_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean GraphicsObjects_generateContent__SWIG_0(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.GraphicsObjects_generateContent__SWIG_0(jarg1, jarg2);
  }

  public static boolean GraphicsObjects_generateContent__SWIG_1(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.GraphicsObjects_generateContent__SWIG_1(jarg1, jarg2, jarg3);
  }

  public static long GraphicsObjects_getFirstGraphicsObjectPosition(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int GraphicsObjects_getGraphicsObjectCount(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2) throws com.zaltero.sdk.PDFException {
    return com.zaltero.sdk.pdf.graphics.NativeTexts.count(NativePDF.page(jarg1));
  }

  public static int GraphicsObjects_getGraphicsObjectIndex(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4) throws com.zaltero.sdk.PDFException {
    return com.zaltero.sdk.pdf.graphics.NativeImages.index(NativePDF.page(jarg1), jarg3);
  }

  public static long GraphicsObjects_getGraphicsObjectPosition(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4) throws com.zaltero.sdk.PDFException {
    return com.zaltero.sdk.pdf.graphics.NativeImages.position(NativePDF.page(jarg1), jarg3);
  }

  public static long GraphicsObjects_getGraphicsObject__SWIG_0(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long GraphicsObjects_getGraphicsObject__SWIG_1(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return com.zaltero.sdk.pdf.graphics.NativeTexts.get(NativePDF.page(jarg1), jarg3);
  }

  public static long GraphicsObjects_getLastGraphicsObjectPosition(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.GraphicsObjects_getLastGraphicsObjectPosition(jarg1, jarg2, jarg3);
  }

  public static long GraphicsObjects_getNextGraphicsObjectPosition(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long GraphicsObjects_getPrevGraphicsObjectPosition(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long GraphicsObjects_insertGraphicsObject(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3, long jarg4, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg5) throws com.zaltero.sdk.PDFException {
    return NativePDF.GraphicsObjects_insertGraphicsObject(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static boolean GraphicsObjects_isEmpty(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long GraphicsObjects_moveGraphicsObjectByPosition(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3, long jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean GraphicsObjects_removeGraphicsObject(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg4) throws com.zaltero.sdk.PDFException {
    return com.zaltero.sdk.pdf.graphics.NativeImages.remove(NativePDF.page(jarg1), jarg3);
  }

  public static boolean GraphicsObjects_removeGraphicsObjectByPosition(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2, long jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean HeaderFooter_isEmpty(long jarg1, com.zaltero.sdk.pdf.HeaderFooter jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long ListDataByLRArray_getAt(long jarg1, com.zaltero.sdk.pdf.ListDataByLRArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long ListDataByLRArray_getSize(long jarg1, com.zaltero.sdk.pdf.ListDataByLRArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long ListDataByLR_item_data_get(long jarg1, com.zaltero.sdk.pdf.ListDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "item_data").longValue();
  }

  public static long ListItemDataByLRArray_getAt(long jarg1, com.zaltero.sdk.pdf.ListItemDataByLRArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long ListItemDataByLRArray_getSize(long jarg1, com.zaltero.sdk.pdf.ListItemDataByLRArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long ListItemDataByLR_sublist_array_get(long jarg1, com.zaltero.sdk.pdf.ListItemDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "sublist_array").longValue();
  }

  public static long ListItemDataByLR_text_array_get(long jarg1, com.zaltero.sdk.pdf.ListItemDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "text_array").longValue();
  }

  public static long MediaPlayer_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long MediaPlayer_getDict(long jarg1, com.zaltero.sdk.pdf.MediaPlayer jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static java.util.ArrayList<String> MediaPlayer_getOSIdentifiers(long jarg1, com.zaltero.sdk.pdf.MediaPlayer jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String MediaPlayer_getSoftwareURI(long jarg1, com.zaltero.sdk.pdf.MediaPlayer jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean MediaPlayer_isEmpty(long jarg1, com.zaltero.sdk.pdf.MediaPlayer jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void MediaPlayer_setOSIdentifiers(long jarg1, com.zaltero.sdk.pdf.MediaPlayer jarg2, java.util.ArrayList<String> jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void MediaPlayer_setSoftwareURI(long jarg1, com.zaltero.sdk.pdf.MediaPlayer jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Metadata_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Metadata_getCreationDateTime(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Metadata_getCreationDateTime(jarg1, jarg2);
  }

  public static long Metadata_getCustomerKeys(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Metadata_getCustomerKeys(jarg1, jarg2);
  }

  public static long Metadata_getModifiedDateTime(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.Metadata_getModifiedDateTime(jarg1, jarg2);
  }

  public static long Metadata_getValues(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.Metadata_getValues(jarg1, jarg2, jarg3);
  }

  public static boolean Metadata_hasKey(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.Metadata_hasKey(jarg1, jarg2, jarg3);
  }

  public static boolean Metadata_isEmpty(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void Metadata_removeCustomerKey(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativePDF.Metadata_removeCustomerKey(jarg1, jarg2, jarg3);
  }

  public static void Metadata_setCreationDateTime(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws com.zaltero.sdk.PDFException {
    NativePDF.Metadata_setCreationDateTime(jarg1, jarg2, jarg3, jarg4);
  }

  public static void Metadata_setModifiedDateTime(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws com.zaltero.sdk.PDFException {
    NativePDF.Metadata_setModifiedDateTime(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean Metadata_setValues(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2, String jarg3, long jarg4, com.zaltero.sdk.common.WStringArray jarg5) throws com.zaltero.sdk.PDFException {
    return NativePDF.Metadata_setValues(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static long PDFDoc_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void PDFDoc_addHeaderFooter(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.HeaderFooter jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_addIndirectObject(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_addPageFromTemplate(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_addPagingSealSignature(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.Range jarg4, float jarg5, float jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDoc_addTableOfContents__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.Int32Array jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDoc_addTableOfContents__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.TableOfContentsConfig jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_checkPassword__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, byte[] jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_checkPassword__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static int PDFDoc_checkPassword__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_checkPassword__SWIG_1(jarg1, jarg2, jarg3);
  }

  public static void PDFDoc_clearRenderCache(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    NativePDF.PDFDoc_clearRenderCache(jarg1, jarg2);
  }

  public static void PDFDoc_createDSS(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_createRootBookmark(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_createRootBookmark(jarg1, jarg2);
  }

  public static void PDFDoc_deleteIndirectObject(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_doJSOpenAction(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDoc_enableUpdatePageLabel(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_exportAnnotToFDF(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4, long jarg5, com.zaltero.sdk.fdf.FDFDoc jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_exportFormFieldsToFDF(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.interform.FieldArray jarg4, boolean jarg5, long jarg6, com.zaltero.sdk.fdf.FDFDoc jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_exportToFDF(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.fdf.FDFDoc jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.Range jarg7) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_exportToFDF(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static int PDFDoc_getBookmarkLevelDepth(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getCatalog(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getCatalog(jarg1, jarg2);
  }

  public static long PDFDoc_getCertificateEncryptData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getCustomEncryptData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getDRMEncryptData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_getDisplayMode(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getDisplayMode(jarg1, jarg2);
  }

  public static long PDFDoc_getEditableHeaderFooter(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getEmbeddedFontData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getEncryptDict(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getEncryptDict(jarg1, jarg2);
  }

  public static int PDFDoc_getEncryptionType(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getEncryptionType(jarg1, jarg2);
  }

  public static int PDFDoc_getFileSize(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getFileSize(jarg1, jarg2);
  }

  public static int PDFDoc_getFileVersion(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getFileVersion(jarg1, jarg2);
  }

  public static int PDFDoc_getFirstAvailPageIndex(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getFont(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_getFontCount(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String PDFDoc_getHeader(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getIndirectObject(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getIndirectObject(jarg1, jarg2, jarg3);
  }

  public static long PDFDoc_getInfo(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getInfo(jarg1, jarg2);
  }

  public static long PDFDoc_getOpenAction(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getPage(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getPage(jarg1, jarg2, jarg3);
  }

  public static long PDFDoc_getPageBasicInfo(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getPageBasicInfo(jarg1, jarg2, jarg3);
  }

  public static int PDFDoc_getPageCount(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getPageCount(jarg1, jarg2);
  }

  public static String PDFDoc_getPageText(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getPageText(jarg1, jarg2, jarg3);
  }

  public static long PDFDoc_getPagesDict(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_getPasswordType(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getPasswordType(jarg1, jarg2);
  }

  public static long PDFDoc_getPayLoadData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativeRms.PDFDoc_getPayLoadData(jarg1);
  }

  public static long PDFDoc_getRMSEncryptData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getReadingBookmark(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getReadingBookmark(jarg1, jarg2, jarg3);
  }

  public static int PDFDoc_getReadingBookmarkCount(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getReadingBookmarkCount(jarg1, jarg2);
  }

  public static long PDFDoc_getRootBookmark(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getRootBookmark(jarg1, jarg2);
  }

  public static long PDFDoc_getSecurityHandler(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getSignature(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_getSignatureCount(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getSignatureCount(jarg1, jarg2);
  }

  public static long PDFDoc_getStdEncryptData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_getTrailer(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getTrailer(jarg1, jarg2);
  }

  public static String PDFDoc_getUserPassword(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, byte[] jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_getUserPermissions(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getUserPermissions(jarg1, jarg2);
  }

  public static long PDFDoc_getWrapperData(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFDoc_getWrapperOffset(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getWrapperOffset(jarg1, jarg2);
  }

  public static int PDFDoc_getWrapperType(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_getWrapperType(jarg1, jarg2);
  }

  public static boolean PDFDoc_hasForm(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_hasForm(jarg1, jarg2);
  }

  public static boolean PDFDoc_hasHeaderFooter(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_hasLayer(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_hidePageTemplate(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_importFromFDF(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.fdf.FDFDoc jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.Range jarg7) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_importFromFDF(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static void PDFDoc_insertDocument(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.PDFDoc jarg5, int jarg6) throws com.zaltero.sdk.PDFException {
    NativePDF.PDFDoc_insertDocument(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static long PDFDoc_insertPage__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3, float jarg4, float jarg5) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_insertPage__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static long PDFDoc_insertPage__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3, int jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_insertPage__SWIG_1(jarg1, jarg2, jarg3, jarg4);
  }

  public static long PDFDoc_insertReadingBookmark(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3, String jarg4, int jarg5) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_insertReadingBookmark(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static boolean PDFDoc_isEmpty(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    return NativePDF.PDFDoc_isEmpty(jarg1, jarg2);
  }

  public static boolean PDFDoc_isEncrypted(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isEncrypted(jarg1, jarg2);
  }

  public static boolean PDFDoc_isLinearized(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isLinearized(jarg1, jarg2);
  }

  public static boolean PDFDoc_isOwnerPassword__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, byte[] jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isOwnerPassword__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static boolean PDFDoc_isOwnerPassword__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isOwnerPassword__SWIG_1(jarg1, jarg2, jarg3);
  }

  public static boolean PDFDoc_isPortfolio(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_isTaggedPDF(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isTaggedPDF(jarg1, jarg2);
  }

  public static boolean PDFDoc_isUserPassword__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, byte[] jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isUserPassword__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static boolean PDFDoc_isUserPassword__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isUserPassword__SWIG_1(jarg1, jarg2, jarg3);
  }

  public static boolean PDFDoc_isWrapper(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isWrapper(jarg1, jarg2);
  }

  public static boolean PDFDoc_isXFA(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_isXFA(jarg1, jarg2);
  }

  public static int PDFDoc_load(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, byte[] jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_load(jarg1, jarg2, jarg3);
  }

  public static int PDFDoc_loadW(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_loadW(jarg1, jarg2, jarg3);
  }

  public static boolean PDFDoc_movePageTo(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, int jarg5) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_movePageTo(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static boolean PDFDoc_movePagesTo(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.Range jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_reload(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_removeAllHeaderFooters(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativeMarkings.PDFDoc_removeAllHeaderFooters(jarg1, jarg2);
  }

  public static boolean PDFDoc_removeBookmark(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.Bookmark jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_removeBookmark(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean PDFDoc_removeOpenAction(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_removePage__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_removePage__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static boolean PDFDoc_removePage__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_removePage__SWIG_1(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean PDFDoc_removeReadingBookmark(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.ReadingBookmark jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_removeReadingBookmark(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean PDFDoc_removeSecurity(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_removeSecurity(jarg1, jarg2);
  }

  public static void PDFDoc_removeSignature(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.Signature jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_saveAs(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, int jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_saveAs(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean PDFDoc_saveAsWrapperFile(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.WrapperData jarg5, int jarg6, String jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDoc_setCacheFile(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg4, boolean jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFDoc_setDisplayMode(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativePDF.PDFDoc_setDisplayMode(jarg1, jarg2, jarg3);
  }

  public static void PDFDoc_setFileVersion(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_setOpenAction(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Action jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFDoc_setSecurityHandler(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.SecurityHandler jarg4) throws com.zaltero.sdk.PDFException {
    return NativeSecurity.setSecurityHandler(jarg1, jarg3);
  }

  public static long PDFDoc_startAddTiledWatermark__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.TiledWatermarkSettings jarg5, long jarg6, com.zaltero.sdk.pdf.WatermarkTextProperties jarg7, long jarg8, com.zaltero.sdk.common.Range jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_startAddTiledWatermark__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.TiledWatermarkSettings jarg5, long jarg6, com.zaltero.sdk.common.Range jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.PauseCallback jarg9) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_startAddTiledWatermark__SWIG_2(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg4, long jarg5, com.zaltero.sdk.pdf.TiledWatermarkSettings jarg6, long jarg7, com.zaltero.sdk.common.Range jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.PauseCallback jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_startAddTiledWatermark__SWIG_3(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.pdf.TiledWatermarkSettings jarg6, long jarg7, com.zaltero.sdk.common.Range jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.PauseCallback jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_startEmbedAllFonts(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PauseCallback jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_startExtractPages__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, int jarg4, long jarg5, com.zaltero.sdk.common.Range jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PauseCallback jarg8) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startExtractPages__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
  }

  public static long PDFDoc_startExtractPages__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.Range jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.PauseCallback jarg9) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startExtractPages__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9);
  }

  public static long PDFDoc_startGetPayloadFile(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_startImportPages(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.PDFDoc jarg5, int jarg6, String jarg7, long jarg8, com.zaltero.sdk.common.Range jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startImportPages(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9, jarg10, jarg11);
  }

  public static long PDFDoc_startImportPagesFromFilePath(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, int jarg3, String jarg4, byte[] jarg5, int jarg6, String jarg7, long jarg8, com.zaltero.sdk.common.Range jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startImportPagesFromFilePath(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9, jarg10, jarg11);
  }

  public static long PDFDoc_startLoad(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, byte[] jarg3, boolean jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startLoad(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static long PDFDoc_startLoadW(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, boolean jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startLoadW(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static long PDFDoc_startRecognizeForm(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PauseCallback jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFDoc_startSaveAsPayloadFile(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, String jarg4, String jarg5, String jarg6, float jarg7, int jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.PauseCallback jarg10) {
    return NativeRms.PDFDoc_startSaveAsPayloadFile(jarg1, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static long PDFDoc_startSaveAs__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, String jarg3, int jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startSaveAs__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static long PDFDoc_startSaveAs__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.PauseCallback jarg7) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFDoc_startSaveAs__SWIG_1(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static void PDFDoc_updateHeaderFooter(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.HeaderFooter jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long PDFPage_addAnnot__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_addAnnot__SWIG_0(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static long PDFPage_addAnnot__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) throws com.zaltero.sdk.PDFException {
    return com.zaltero.sdk.pdf.annots.NativeAnnots.addAnnot(jarg1, jarg3);
  }

  public static boolean PDFPage_addImage(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.Image jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.PointF jarg7, float jarg8, float jarg9, boolean jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFPage_addImageFromFilePath(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, String jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PointF jarg5, float jarg6, float jarg7, boolean jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_addSignatureWithExistedVDict(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, String jarg5, int jarg6, boolean jarg7, long jarg8, com.zaltero.sdk.pdf.Signature jarg9) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_addSignature__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_addSignature__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static long PDFPage_addSignature__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, String jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_addSignature__SWIG_2(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, String jarg5, int jarg6, boolean jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_addText__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, String jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5, long jarg6, com.zaltero.sdk.pdf.annots.RichTextStyle jarg7, int jarg8, boolean jarg9) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFPage_addText__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, String jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5, long jarg6, com.zaltero.sdk.pdf.annots.RichTextStyle jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_addText__SWIG_2(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, String jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5, long jarg6, com.zaltero.sdk.pdf.annots.RichTextStyle jarg7, int jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_calcContentBBox(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_calcContentBBox(jarg1, jarg2, jarg3);
  }

  public static void PDFPage_clearRenderCache(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    NativePDF.PDFPage_clearRenderCache(jarg1, jarg2);
  }

  public static long PDFPage_exportDataForChatGPT(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_fetchCaptionForChatGPT(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_fetchPageForChatGPT(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_fetchParagraphForChatGPT(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_fetchTableForChatGPT(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFPage_flatten(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, boolean jarg3, int jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFPage_flattenAnnot(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getAnnot(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getAnnot(jarg1, jarg2, jarg3);
  }

  public static long PDFPage_getAnnotAtDevicePoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.Matrix2D jarg7) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getAnnotAtDevicePoint(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static long PDFPage_getAnnotAtPoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getAnnotAtPoint(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static int PDFPage_getAnnotCount(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getAnnotCount(jarg1, jarg2);
  }

  public static long PDFPage_getAnnots(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getAnnotsAtDevicePoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.Matrix2D jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getAnnotsAtPoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getBox(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getBox(jarg1, jarg2, jarg3);
  }

  public static long PDFPage_getContents(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getDict(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getDict(jarg1, jarg2);
  }

  public static long PDFPage_getDisplayMatrix(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getDisplayMatrix(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
  }

  public static long PDFPage_getDocument(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getDocument(jarg1, jarg2);
  }

  public static long PDFPage_getGraphicsObjectAtDevicePoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.Matrix2D jarg7, int jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getGraphicsObjectAtPoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5, int jarg6) throws com.zaltero.sdk.PDFException {
    float x = com.zaltero.sdk.common.EngineHandles.f(jarg3, "x"), y = com.zaltero.sdk.common.EngineHandles.f(jarg3, "y");
    long image = com.zaltero.sdk.pdf.graphics.NativeImages.atPoint(NativePDF.page(jarg1), x, y, jarg5, jarg6);
    boolean text = jarg6 == com.zaltero.sdk.pdf.graphics.GraphicsObject.e_TypeAll || jarg6 == com.zaltero.sdk.pdf.graphics.GraphicsObject.e_TypeText;
    return image == 0 && text ? com.zaltero.sdk.pdf.graphics.NativeTexts.atPoint(NativePDF.page(jarg1), x, y, jarg5) : image;
  }

  public static long PDFPage_getGraphicsObjectAtRectangle(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getGraphicsObjectsAtDevicePoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.Matrix2D jarg7, int jarg8) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getGraphicsObjectsAtPoint(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5, int jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getGraphicsObjectsAtRectangle(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float PDFPage_getHeight(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getHeight(jarg1, jarg2);
  }

  public static int PDFPage_getIndex(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getIndex(jarg1, jarg2);
  }

  public static long PDFPage_getInheritedAttribute(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getResources(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int PDFPage_getRotation(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getRotation(jarg1, jarg2);
  }

  public static long PDFPage_getSuggestedRect(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, android.graphics.Bitmap jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.Matrix2D jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.PointF jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_getThumb(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float PDFPage_getUserUnitSize(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    return NativePDF.page(jarg1).pd.getUserUnit();
  }

  public static float PDFPage_getWidth(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_getWidth(jarg1, jarg2);
  }

  public static boolean PDFPage_hasTransparency(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_hasTransparency(jarg1, jarg2);
  }

  public static boolean PDFPage_hasWatermark(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFPage_isParsed(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_isParsed(jarg1, jarg2);
  }

  public static android.graphics.Bitmap PDFPage_loadThumbnail(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_moveAnnotToFirst(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_moveAnnotToLast(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_moveAnnotToNext(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_moveAnnotToPrev(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFPage_normalize(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean PDFPage_removeAllWatermarks(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) throws com.zaltero.sdk.PDFException {
    return NativeMarkings.PDFPage_removeAllWatermarks(jarg1, jarg2);
  }

  public static boolean PDFPage_removeAnnot(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_removeAnnot(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean PDFPage_setAnnotGroup(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.MarkupArray jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_setBox(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5) throws com.zaltero.sdk.PDFException {
    NativePDF.PDFPage_setBox(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static void PDFPage_setClipRect(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_setRotation(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativePDF.PDFPage_setRotation(jarg1, jarg2, jarg3);
  }

  public static void PDFPage_setSize__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, float jarg3, float jarg4) throws com.zaltero.sdk.PDFException {
    NativePDF.PDFPage_setSize__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static void PDFPage_setSize__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativePDF.PDFPage_setSize__SWIG_1(jarg1, jarg2, jarg3);
  }

  public static void PDFPage_setThumbnail(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, android.graphics.Bitmap jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_setUserUnitSize(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, float jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long PDFPage_startParse(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PauseCallback jarg5, boolean jarg6) throws com.zaltero.sdk.PDFException {
    return NativePDF.PDFPage_startParse(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
  }

  public static boolean PDFPage_transform(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4, boolean jarg5, boolean jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void PDFPage_updateAnnotList(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float PageBasicInfo_height_get(long jarg1, com.zaltero.sdk.pdf.PageBasicInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "height").floatValue();
  }

  public static void PageBasicInfo_height_set(long jarg1, com.zaltero.sdk.pdf.PageBasicInfo jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "height", jarg3);
  }

  public static int PageBasicInfo_rotation_get(long jarg1, com.zaltero.sdk.pdf.PageBasicInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "rotation").intValue();
  }

  public static void PageBasicInfo_rotation_set(long jarg1, com.zaltero.sdk.pdf.PageBasicInfo jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "rotation", jarg3);
  }

  public static float PageBasicInfo_width_get(long jarg1, com.zaltero.sdk.pdf.PageBasicInfo jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "width").floatValue();
  }

  public static void PageBasicInfo_width_set(long jarg1, com.zaltero.sdk.pdf.PageBasicInfo jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "width", jarg3);
  }

  public static long PageDataByLRArray_getAt(long jarg1, com.zaltero.sdk.pdf.PageDataByLRArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long PageDataByLRArray_getSize(long jarg1, com.zaltero.sdk.pdf.PageDataByLRArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long PageDataByLR_graphicsobject_array_get(long jarg1, com.zaltero.sdk.pdf.PageDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "graphicsobject_array").longValue();
  }

  public static long PageDataByLR_list_item_get(long jarg1, com.zaltero.sdk.pdf.PageDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "list_item").longValue();
  }

  public static long PageDataByLR_table_data_get(long jarg1, com.zaltero.sdk.pdf.PageDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "table_data").longValue();
  }

  public static int PageDataByLR_type_get(long jarg1, com.zaltero.sdk.pdf.PageDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "type").intValue();
  }

  public static void PageDataByLR_type_set(long jarg1, com.zaltero.sdk.pdf.PageDataByLR jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "type", jarg3);
  }

  public static String PayLoadData_crypto_filter_get(long jarg1, com.zaltero.sdk.pdf.PayLoadData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "crypto_filter", null);
  }

  public static int ReadingBookmark_getPageIndex(long jarg1, com.zaltero.sdk.pdf.ReadingBookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.ReadingBookmark_getPageIndex(jarg1, jarg2);
  }

  public static String ReadingBookmark_getTitle(long jarg1, com.zaltero.sdk.pdf.ReadingBookmark jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.ReadingBookmark_getTitle(jarg1, jarg2);
  }

  public static boolean ReadingBookmark_isEmpty(long jarg1, com.zaltero.sdk.pdf.ReadingBookmark jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void ReadingBookmark_setPageIndex(long jarg1, com.zaltero.sdk.pdf.ReadingBookmark jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativePDF.ReadingBookmark_setPageIndex(jarg1, jarg2, jarg3);
  }

  public static void ReadingBookmark_setTitle(long jarg1, com.zaltero.sdk.pdf.ReadingBookmark jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativePDF.ReadingBookmark_setTitle(jarg1, jarg2, jarg3);
  }

  public static float ReflowPage_getContentHeight(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float ReflowPage_getContentWidth(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long ReflowPage_getDisplayMatrix(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2, float jarg3, float jarg4, int jarg5, int jarg6, int jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean ReflowPage_isEmpty(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean ReflowPage_isParsed(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ReflowPage_setImageScale(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2, float jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ReflowPage_setLineSpace(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2, float jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ReflowPage_setParseFlags(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ReflowPage_setScreenSize(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ReflowPage_setZoom(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long ReflowPage_startParse(long jarg1, com.zaltero.sdk.pdf.ReflowPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PauseCallback jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void SignatureArray_add(long jarg1, com.zaltero.sdk.pdf.SignatureArray jarg2, long jarg3, com.zaltero.sdk.pdf.Signature jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long SignatureArray_getAt(long jarg1, com.zaltero.sdk.pdf.SignatureArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long SignatureArray_getSize(long jarg1, com.zaltero.sdk.pdf.SignatureArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long TableCellDataByLRArray_getAt(long jarg1, com.zaltero.sdk.pdf.TableCellDataByLRArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long TableCellDataByLRArray_getSize(long jarg1, com.zaltero.sdk.pdf.TableCellDataByLRArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long TableCellDataByLR_graphicsobject_array_get(long jarg1, com.zaltero.sdk.pdf.TableCellDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "graphicsobject_array").longValue();
  }

  public static long TableDataByLRArray_getSize(long jarg1, com.zaltero.sdk.pdf.TableDataByLRArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long TableRowDataByLRArray_getAt(long jarg1, com.zaltero.sdk.pdf.TableRowDataByLRArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long TableRowDataByLRArray_getSize(long jarg1, com.zaltero.sdk.pdf.TableRowDataByLRArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long TableRowDataByLR_cell_array_get(long jarg1, com.zaltero.sdk.pdf.TableRowDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "cell_array").longValue();
  }

  public static long TextDataByLRArray_getAt(long jarg1, com.zaltero.sdk.pdf.TextDataByLRArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long TextDataByLRArray_getSize(long jarg1, com.zaltero.sdk.pdf.TextDataByLRArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static long TextDataByLR_graphicsobject_array_get(long jarg1, com.zaltero.sdk.pdf.TextDataByLR jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "graphicsobject_array").longValue();
  }

  public static String WrapperData_description_get(long jarg1, com.zaltero.sdk.pdf.WrapperData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "description", null);
  }

  public static void WrapperData_description_set(long jarg1, com.zaltero.sdk.pdf.WrapperData jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "description", jarg3);
  }

  public static String WrapperData_type_get(long jarg1, com.zaltero.sdk.pdf.WrapperData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "type", null);
  }

  public static void WrapperData_type_set(long jarg1, com.zaltero.sdk.pdf.WrapperData jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "type", jarg3);
  }

  public static String WrapperData_uri_get(long jarg1, com.zaltero.sdk.pdf.WrapperData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "uri", null);
  }

  public static void delete_Attachments(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Bookmark(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_EmbeddedFontData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_GraphicsObjects(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_HeaderFooter(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ListDataByLR(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ListDataByLRArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ListItemDataByLR(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ListItemDataByLRArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_MediaPlayer(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Metadata(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PDFDoc(long jarg1) {
    NativePDF.delete_PDFDoc(jarg1);
  }

  public static void delete_PDFPage(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PageBasicInfo(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PageDataByLR(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PageDataByLRArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_PayLoadData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_RMSEncryptData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ReadingBookmark(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ReflowPage(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_SignatureArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_StdEncryptData(boolean jarg1, int jarg2, int jarg3, int jarg4) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("is_encrypt_metadata", jarg1, "user_permissions", jarg2, "cipher", jarg3, "key_length", jarg4);
  }

  public static void delete_StdEncryptData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TableCellDataByLR(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TableCellDataByLRArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TableDataByLRArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TableOfContentsConfig(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TableRowDataByLR(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TableRowDataByLRArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TextDataByLR(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TextDataByLRArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_TiledWatermarkSettings(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_WatermarkTextProperties(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_WrapperData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static int e_Caption_get() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int e_Header_get() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int e_List_get() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int e_Paragraph_get() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int e_Table_get() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int e_Unknow_get() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Attachments__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFNameTree jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Attachments__SWIG_1(long jarg1, com.zaltero.sdk.pdf.Attachments jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Bookmark__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Bookmark__SWIG_1(long jarg1, com.zaltero.sdk.pdf.Bookmark jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_GraphicsObjects(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_MediaPlayer__SWIG_0(long jarg1, com.zaltero.sdk.pdf.objects.PDFDictionary jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_MediaPlayer__SWIG_1(long jarg1, com.zaltero.sdk.pdf.MediaPlayer jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Metadata__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativePDF.new_Metadata__SWIG_0(jarg1, jarg2);
  }

  public static long new_Metadata__SWIG_1(long jarg1, com.zaltero.sdk.pdf.Metadata jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_PDFDoc__SWIG_0() throws com.zaltero.sdk.PDFException {
    return NativePDF.new_PDFDoc__SWIG_0();
  }

  public static long new_PDFDoc__SWIG_1(String jarg1) throws com.zaltero.sdk.PDFException {
    return NativePDF.new_PDFDoc__SWIG_1(jarg1);
  }

  public static long new_PDFDoc__SWIG_2(byte[] jarg1) throws com.zaltero.sdk.PDFException {
    return NativePDF.new_PDFDoc__SWIG_2(jarg1);
  }

  public static long new_PDFDoc__SWIG_3(long jarg1, com.zaltero.sdk.common.fxcrt.FileReaderCallback jarg2, boolean jarg3) throws com.zaltero.sdk.PDFException {
    return NativePDF.new_PDFDoc__SWIG_3(jarg1, jarg2, jarg3);
  }

  public static long new_PDFDoc__SWIG_4(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_PDFPage__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_PDFPage__SWIG_1(long jarg1, com.zaltero.sdk.pdf.GraphicsObjects jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_ReflowPage__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_SignatureArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_WrapperData__SWIG_1(int jarg1, String jarg2, String jarg3, String jarg4, String jarg5) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("type", jarg1, "type", jarg2, "description", jarg3, "uri", jarg4, "description", jarg5);
  }
}
