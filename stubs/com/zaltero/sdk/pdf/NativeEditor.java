package com.zaltero.sdk.pdf;

import com.zaltero.sdk.EditorPageCallback;
import com.zaltero.sdk.common.EngineHandles;

/**
 * Stand-in of the native engine's paragraph editor. An editor session can be opened on a document
 * and its state set, but no served package edits page text in place: loading a page for editing
 * (and everything done on an editor page) answers e_ErrUnsupported.
 */
public final class NativeEditor {
  private NativeEditor() {
  }

  static final class Session {
    final NativePDF.Doc doc;
    final EditorPageCallback callback;
    int state;
    boolean renderGraphicsObjects = true;

    Session(NativePDF.Doc doc, EditorPageCallback callback) {
      this.doc = doc;
      this.callback = callback;
    }
  }

  public static long new_Editor__SWIG_0(long jarg1, PDFDoc jarg2, long jarg3, EditorPageCallback jarg4) {
    return EngineHandles.put(new Session(EngineHandles.get(jarg1, NativePDF.Doc.class), jarg4));
  }

  public static void Editor_setEditState(long jarg1, Editor jarg2, int jarg3) {
    EngineHandles.get(jarg1, Session.class).state = jarg3;
  }

  public static void Editor_enableRenderGraphicsObjects(long jarg1, Editor jarg2, boolean jarg3) {
    EngineHandles.get(jarg1, Session.class).renderGraphicsObjects = jarg3;
  }

  /** Leaving edit mode: with no page ever loaded for editing there is nothing to commit. */
  public static void Editor_exitEdit(long jarg1, Editor jarg2) {
    EngineHandles.get(jarg1, Session.class).state = 0;
  }

  /** No editor page is loaded, so there is no held undo history to move between pages. */
  public static void Editor_updateUndoRedoPage(long jarg1, Editor jarg2, int jarg3, int jarg4) {
    EngineHandles.get(jarg1, Session.class);
  }

  /** Nothing is hidden while no page is edited: the page render already shows every object. */
  public static void Editor_renderGraphicsObject(long jarg1, Editor jarg2, long jarg3, PDFPage jarg4, long jarg5, com.zaltero.sdk.common.Renderer jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.Matrix2D jarg8) {
    EngineHandles.get(jarg1, Session.class);
  }
}
