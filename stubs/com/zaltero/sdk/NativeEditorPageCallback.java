/*
 * Each callback forwarder here returns at once and does nothing, where the library's native
 * methods call into the engine; only construction, deletion and director binding touch the
 * EngineHandles registry.
 */
package com.zaltero.sdk;

/**
 * Stand-in of the native engine behind EditorPageCallbackModuleJNI: what the library did in C++ is done here in Java
 * (handle registry in EngineHandles); what it cannot do throws the engine's e_ErrUnsupported.
 */
public final class NativeEditorPageCallback {
  private NativeEditorPageCallback() {
  }

  public static void swig_module_init() {
  }

  /**
   * Ownership changes are ignored here, while SWIG's native change_ownership switches the
   * director's reference to the Java object between weak and strong.
   */
  public static void EditorPageCallback_change_ownership(com.zaltero.sdk.EditorPageCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void EditorPageCallback_deactivateEditer(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4, long jarg5, com.zaltero.sdk.pdf.EditorParagraphRich jarg6) {
    return;
  }

  public static void EditorPageCallback_director_connect(com.zaltero.sdk.EditorPageCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static void EditorPageCallback_invalidateRect(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectF jarg6, boolean jarg7) {
    return;
  }

  public static void EditorPageCallback_onActiveEditer(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4, long jarg5, com.zaltero.sdk.pdf.EditorParagraphRich jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.RectF jarg8) {
    return;
  }

  public static void EditorPageCallback_onAddUndoItem(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, boolean jarg3) {
    return;
  }

  public static void EditorPageCallback_onCaretPosChanged(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectF jarg6) {
    return;
  }

  public static void EditorPageCallback_onContentRectChanged(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorParagraphRich jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectF jarg6) {
    return;
  }

  public static void EditorPageCallback_onEditorHiddenMenu(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorParagraphRich jarg4) {
    return;
  }

  public static void EditorPageCallback_onEditorShowMenu(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorParagraphRich jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.RectF jarg6, int jarg7) {
    return;
  }

  public static void EditorPageCallback_onFormatChange(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorParagraphRich jarg4, String jarg5, float jarg6, int jarg7, int jarg8, int jarg9, int jarg10, boolean jarg11, boolean jarg12) {
    return;
  }

  public static void EditorPageCallback_onRemoveEditUndoItems(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2) {
    return;
  }

  public static void EditorPageCallback_onShowCaret(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4, boolean jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.RectF jarg7) {
    return;
  }

  public static void EditorPageCallback_onUnspportEditerSelect(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4) {
    return;
  }

  public static void EditorPageCallback_release(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2) {
    return;
  }

  public static void EditorPageCallback_setChangeMark(long jarg1, com.zaltero.sdk.EditorPageCallback jarg2, long jarg3, com.zaltero.sdk.pdf.EditorPage jarg4) {
    return;
  }

  public static void delete_EditorPageCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_EditorPageCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }
}
