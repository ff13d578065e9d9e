/*
 * Drives paragraph editing on a PDF document through EditorModuleJNI, and implements IEditor so it
 * can be installed as the shared editor. The two-argument constructor builds an owned native
 * editor from a document and a page callback. loadEditorPage then yields EditorPage objects, and
 * one of them can be made the focus page with setFocusEditPage until killFocus. Undo and redo
 * report success as a boolean. Edit state and graphics-object rendering are switched through plain
 * pass-through calls.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.EditorPageCallback;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;

/**
 * Wrapper of the engine's Editor; calls go to EditorModuleJNI.
 */
public class Editor extends Base implements IEditor {
  private transient long swigCPtr;

  public Editor(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Editor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EditorModuleJNI.delete_Editor(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Passes true, so the new native editor is owned and freed by delete or finalize. The document
   * and callback go both as raw pointers and as objects, and a null argument becomes pointer 0
   * through getCPtr.
   */
  public Editor(PDFDoc document, EditorPageCallback callback) {
    this(EditorModuleJNI.new_Editor__SWIG_0(PDFDoc.getCPtr(document), document, EditorPageCallback.getCPtr(callback), callback), true);
  }

  /**
   * Host hooks given through setEditorSupport. Each call replaces the previous value, and null is
   * accepted.
   */
  private IEditorSupport editorSupport;

  public void setEditorSupport(IEditorSupport support) {
    editorSupport = support;
  }

  public boolean isEmpty() {
    return EditorModuleJNI.Editor_isEmpty(swigCPtr, this);
  }

  /**
   * Every call returns a new owned EditorPage wrapper, even for the same page. Each one frees its
   * own native handle when deleted.
   */
  public EditorPage loadEditorPage(PDFPage page) {
    return new EditorPage(EditorModuleJNI.Editor_loadEditorPage(swigCPtr, this, PDFPage.getCPtr(page), page), true);
  }

  public void setFocusEditPage(EditorPage page) {
    EditorModuleJNI.Editor_setFocusEditPage(swigCPtr, this, EditorPage.getCPtr(page), page);
  }

  public void killFocus() {
    EditorModuleJNI.Editor_killFocus(swigCPtr, this);
  }

  public boolean undo() {
    return EditorModuleJNI.Editor_undo(swigCPtr, this);
  }

  public boolean redo() {
    return EditorModuleJNI.Editor_redo(swigCPtr, this);
  }

  public void exitEdit() {
    EditorModuleJNI.Editor_exitEdit(swigCPtr, this);
  }

  public void setEditState(int state) {
    EditorModuleJNI.Editor_setEditState(swigCPtr, this, state);
  }

  public void enableRenderGraphicsObjects(boolean enable) {
    EditorModuleJNI.Editor_enableRenderGraphicsObjects(swigCPtr, this, enable);
  }

  public void renderGraphicsObject(PDFPage page, Renderer renderer, Matrix2D matrix) {
    EditorModuleJNI.Editor_renderGraphicsObject(swigCPtr, this, PDFPage.getCPtr(page), page, Renderer.getCPtr(renderer), renderer, Matrix2D.getCPtr(matrix), matrix);
  }

  /**
   * Both page indexes are handed to the native editor unchanged, with no range check in Java.
   */
  public void updateUndoRedoPage(int old_page_index, int new_page_index) {
    EditorModuleJNI.Editor_updateUndoRedoPage(swigCPtr, this, old_page_index, new_page_index);
  }

}
