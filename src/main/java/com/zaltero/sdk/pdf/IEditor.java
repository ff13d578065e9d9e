package com.zaltero.sdk.pdf;

import android.view.MotionEvent;

import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.annots.Annot;

/**
 * The paragraph editor the reader installs while a document is open, reachable from the render
 * hooks through getEditor().
 */
public interface IEditor {
  void exitEdit();

  void setEditState(int state);

  void enableRenderGraphicsObjects(boolean enable);

  void renderGraphicsObject(PDFPage page, Renderer renderer, Matrix2D matrix);

  void setEditorSupport(IEditorSupport support);

  EditorPage loadEditorPage(PDFPage page);

  void updateUndoRedoPage(int old_page_index, int new_page_index);

  static IEditor getEditor() {
    return Holder.editor;
  }

  static void setEditor(IEditor editor) {
    Holder.editor = editor;
  }

  /** Host-side answers and notifications the editor needs while editing. */
  interface IEditorSupport {
    boolean canFullScreen();

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onLinkAnnotModified();

    void onCreateDone();

    void exitEdit();
  }

  final class Holder {
    static IEditor editor;

    private Holder() {
    }
  }
}
