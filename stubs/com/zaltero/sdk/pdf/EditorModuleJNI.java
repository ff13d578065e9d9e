package com.zaltero.sdk.pdf;

/**
 * Stand-in of the native engine's EditorModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeEditor, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class EditorModuleJNI {
  public static long EditorPage_addNewParagraphAtPos(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, float jarg3, float jarg4, String jarg5, float jarg6, int jarg7, int jarg8) {
    return NativeEditor.EditorPage_addNewParagraphAtPos(jarg1, jarg2);
  }

  public static void EditorPage_commitResizeRect(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorPage_deactiveParagraph(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorPage_deleteActiveParagraph(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorPage_endEditing(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EditorPage_getActiveParagraph(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EditorPage_getNewAddedParagraph(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    return NativeEditor.EditorPage_getNewAddedParagraph(jarg1, jarg2);
  }

  public static long EditorPage_getPage(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorPage_hasParagraphAtPoint(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, float jarg3, float jarg4) {
    return NativeEditor.EditorPage_hasParagraphAtPoint(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean EditorPage_isEditing(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    return NativeEditor.EditorPage_isEditing(jarg1, jarg2);
  }

  public static boolean EditorPage_isEmpty(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean EditorPage_onLongPress(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorPage_onMouseDown(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorPage_onMouseMove(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorPage_onMouseUp(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2, float jarg3, float jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorPage_startRealEditing(long jarg1, com.zaltero.sdk.pdf.EditorPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EditorParagraphRich_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static void EditorParagraphRich_changeFormatAlignment(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatBold(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, boolean jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatColor(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatFont(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatFontSize(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, float jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatItalic(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, boolean jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatListNumber(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatListSymbol(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_changeFormatUnderline(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorParagraphRich_equal(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, long jarg3, com.zaltero.sdk.pdf.EditorParagraphRich jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EditorParagraphRich_getAlignment(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EditorParagraphRich_getContentRect(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String EditorParagraphRich_getFontName(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float EditorParagraphRich_getFontSize(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EditorParagraphRich_getMatchRects(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EditorParagraphRich_getNumberIndex(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String EditorParagraphRich_getParagraphText(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EditorParagraphRich_getStrokeColor(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EditorParagraphRich_getSymbolIndex(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EditorParagraphRich_getWordColor(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorParagraphRich_insertWord(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, int jarg3, boolean jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorParagraphRich_isBold(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorParagraphRich_isEmpty(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean EditorParagraphRich_isItalic(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorParagraphRich_isNewParagraph(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorParagraphRich_isSelected(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EditorParagraphRich_isUnderLine(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String EditorParagraphRich_onEditingCopy(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_onEditingPaste(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_onEditingSelect(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EditorParagraphRich_onEditingSelectedAll(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Editor_enableRenderGraphicsObjects(long jarg1, com.zaltero.sdk.pdf.Editor jarg2, boolean jarg3) {
    NativeEditor.Editor_enableRenderGraphicsObjects(jarg1, jarg2, jarg3);
  }

  public static void Editor_exitEdit(long jarg1, com.zaltero.sdk.pdf.Editor jarg2) {
    NativeEditor.Editor_exitEdit(jarg1, jarg2);
  }

  public static boolean Editor_isEmpty(long jarg1, com.zaltero.sdk.pdf.Editor jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void Editor_killFocus(long jarg1, com.zaltero.sdk.pdf.Editor jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Editor_loadEditorPage(long jarg1, com.zaltero.sdk.pdf.Editor jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4) {
    return NativeEditor.Editor_loadEditorPage(jarg1, jarg2, jarg3, jarg4);
  }

  public static boolean Editor_redo(long jarg1, com.zaltero.sdk.pdf.Editor jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Editor_renderGraphicsObject(long jarg1, com.zaltero.sdk.pdf.Editor jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.Renderer jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.Matrix2D jarg8) {
    NativeEditor.Editor_renderGraphicsObject(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
  }

  public static void Editor_setEditState(long jarg1, com.zaltero.sdk.pdf.Editor jarg2, int jarg3) {
    NativeEditor.Editor_setEditState(jarg1, jarg2, jarg3);
  }

  public static void Editor_setFocusEditPage(long jarg1, com.zaltero.sdk.pdf.Editor jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Editor_undo(long jarg1, com.zaltero.sdk.pdf.Editor jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Editor_updateUndoRedoPage(long jarg1, com.zaltero.sdk.pdf.Editor jarg2, int jarg3, int jarg4) {
    NativeEditor.Editor_updateUndoRedoPage(jarg1, jarg2, jarg3, jarg4);
  }

  public static void delete_Editor(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_EditorPage(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_EditorParagraphRich(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_EditorParagraphRich(long jarg1, com.zaltero.sdk.pdf.EditorParagraphRich jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Editor__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.EditorPageCallback jarg4) {
    return NativeEditor.new_Editor__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }
}
