package com.zaltero.sdk.pdf;

import com.zaltero.sdk.EditorPageCallback;
import com.zaltero.sdk.common.EngineHandles;

/**
 * Stand-in of the native engine's paragraph editor. An editor session can be opened on a document
 * and its state set, and a page loaded for editing finds where its text lies, but no served package
 * lays out and edits paragraphs in place: no paragraph is ever opened for editing or added (a page
 * has no new paragraph, and an add makes none), and the other paragraph calls (mouse, caret,
 * format, delete, undo) answer e_ErrUnsupported.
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

  /** A page loaded for editing. */
  static final class EditPage {
    final Session session;
    final NativePDF.Page page;

    EditPage(Session session, NativePDF.Page page) {
      this.session = session;
      this.page = page;
    }
  }

  public static long Editor_loadEditorPage(long jarg1, Editor jarg2, long jarg3, PDFPage jarg4) {
    return EngineHandles.put(new EditPage(EngineHandles.get(jarg1, Session.class), NativePDF.page(jarg3)));
  }

  /** No paragraph is opened for editing here. */
  public static boolean EditorPage_isEditing(long jarg1, EditorPage jarg2) {
    EngineHandles.get(jarg1, EditPage.class);
    return false;
  }

  /** No paragraph is ever added here. */
  public static long EditorPage_getNewAddedParagraph(long jarg1, EditorPage jarg2) {
    EngineHandles.get(jarg1, EditPage.class);
    return 0;
  }

  /** An add makes no paragraph: no served package lays one out. */
  public static long EditorPage_addNewParagraphAtPos(long jarg1, EditorPage jarg2) {
    EngineHandles.get(jarg1, EditPage.class);
    return 0;
  }

  /** Whether a glyph of the page's text covers the PDF point. */
  public static boolean EditorPage_hasParagraphAtPoint(long jarg1, EditorPage jarg2, float x, float y) {
    NativePDF.Page p = EngineHandles.get(jarg1, EditPage.class).page;
    float height = p.pd.getCropBox().getUpperRightY();
    boolean[] hit = {false};
    try {
      org.apache.pdfbox.text.PDFTextStripper stripper = new org.apache.pdfbox.text.PDFTextStripper() {
        @Override
        protected void writeString(String text, java.util.List<org.apache.pdfbox.text.TextPosition> glyphs) {
          for (org.apache.pdfbox.text.TextPosition g : glyphs) {
            float baseline = height - g.getYDirAdj();
            if (x >= g.getXDirAdj() && x <= g.getXDirAdj() + g.getWidthDirAdj()
                && y >= baseline && y <= baseline + g.getHeightDir()) hit[0] = true;
          }
        }
      };
      stripper.setStartPage(p.index() + 1);
      stripper.setEndPage(p.index() + 1);
      stripper.getText(p.doc.pd());
    } catch (java.io.IOException e) {
      throw EngineHandles.sneaky(new com.zaltero.sdk.PDFException(com.zaltero.sdk.common.Constants.e_ErrFormat));
    } catch (com.zaltero.sdk.PDFException e) {
      throw EngineHandles.sneaky(e);
    }
    return hit[0];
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
