/*
 * Routes EditorPageCallback calls between Java and the native library in both directions. The
 * static final methods pass Java-side calls unchanged to NativeEditorPageCallback. The
 * SwigDirector_ methods take raw native pointers, wrap each in a Java object and dispatch to the
 * matching overridable method on self, so a subclass override receives the event. The static block
 * runs swig_module_init once, when the class is first initialized, before any of these methods can
 * run.
 */
package com.zaltero.sdk;

import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.EditorParagraphRich;

public class EditorPageCallbackModuleJNI {
  /**
   * Returns the address of a fresh native callback, which EditorPageCallback's no-argument
   * constructor wraps as owned.
   */
  public final static long new_EditorPageCallback() { return NativeEditorPageCallback.new_EditorPageCallback(); }
  /**
   * Frees the native object at jarg1. EditorPageCallback.delete calls this only while its
   * ownership flag is set.
   */
  public final static void delete_EditorPageCallback(long jarg1) { NativeEditorPageCallback.delete_EditorPageCallback(jarg1); }
  /**
   * In the forwarding methods, jarg1 is the callback's own pointer and jarg1_ its Java object, and
   * each later pointer is followed by its Java object. Passing the object keeps it reachable for
   * the duration of the native call.
   */
  public final static void EditorPageCallback_release(long jarg1, EditorPageCallback jarg1_) { NativeEditorPageCallback.EditorPageCallback_release(jarg1, jarg1_); }
  public final static void EditorPageCallback_setChangeMark(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorPage jarg2_) { NativeEditorPageCallback.EditorPageCallback_setChangeMark(jarg1, jarg1_, jarg2, jarg2_); }
  public final static void EditorPageCallback_deactivateEditer(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorPage jarg2_, long jarg3, EditorParagraphRich jarg3_) { NativeEditorPageCallback.EditorPageCallback_deactivateEditer(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_); }
  public final static void EditorPageCallback_onContentRectChanged(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorParagraphRich jarg2_, long jarg3, RectF jarg3_) { NativeEditorPageCallback.EditorPageCallback_onContentRectChanged(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_); }
  public final static void EditorPageCallback_onUnspportEditerSelect(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorPage jarg2_) { NativeEditorPageCallback.EditorPageCallback_onUnspportEditerSelect(jarg1, jarg1_, jarg2, jarg2_); }
  public final static void EditorPageCallback_onEditorHiddenMenu(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorParagraphRich jarg2_) { NativeEditorPageCallback.EditorPageCallback_onEditorHiddenMenu(jarg1, jarg1_, jarg2, jarg2_); }
  public final static void EditorPageCallback_onRemoveEditUndoItems(long jarg1, EditorPageCallback jarg1_) { NativeEditorPageCallback.EditorPageCallback_onRemoveEditUndoItems(jarg1, jarg1_); }
  public final static void EditorPageCallback_onCaretPosChanged(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorPage jarg2_, long jarg3, RectF jarg3_) { NativeEditorPageCallback.EditorPageCallback_onCaretPosChanged(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_); }
  public final static void EditorPageCallback_onEditorShowMenu(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorParagraphRich jarg2_, long jarg3, RectF jarg3_, int jarg4) { NativeEditorPageCallback.EditorPageCallback_onEditorShowMenu(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_, jarg4); }
  public final static void EditorPageCallback_onShowCaret(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorPage jarg2_, boolean jarg3, long jarg4, RectF jarg4_) { NativeEditorPageCallback.EditorPageCallback_onShowCaret(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg4, jarg4_); }
  public final static void EditorPageCallback_onActiveEditer(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorPage jarg2_, long jarg3, EditorParagraphRich jarg3_, long jarg4, RectF jarg4_) { NativeEditorPageCallback.EditorPageCallback_onActiveEditer(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_, jarg4, jarg4_); }
  public final static void EditorPageCallback_invalidateRect(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorPage jarg2_, long jarg3, RectF jarg3_, boolean jarg4) { NativeEditorPageCallback.EditorPageCallback_invalidateRect(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_, jarg4); }
  public final static void EditorPageCallback_onAddUndoItem(long jarg1, EditorPageCallback jarg1_, boolean jarg2) { NativeEditorPageCallback.EditorPageCallback_onAddUndoItem(jarg1, jarg1_, jarg2); }
  /**
   * Arguments jarg3 through jarg10 carry, in order, fontName, fontSize, fontStyle, fontColor,
   * writingMode, alignment, isBold and isItalic.
   */
  public final static void EditorPageCallback_onFormatChange(long jarg1, EditorPageCallback jarg1_, long jarg2, EditorParagraphRich jarg2_, String jarg3, float jarg4, int jarg5, int jarg6, int jarg7, int jarg8, boolean jarg9, boolean jarg10) { NativeEditorPageCallback.EditorPageCallback_onFormatChange(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9, jarg10); }
  /**
   * Links the Java object obj to the native object at cptr. mem_own mirrors the wrapper's
   * ownership flag, and weak_global is passed through; the EditorPageCallback constructor sends
   * false.
   */
  public final static void EditorPageCallback_director_connect(EditorPageCallback obj, long cptr, boolean mem_own, boolean weak_global) { NativeEditorPageCallback.EditorPageCallback_director_connect(obj, cptr, mem_own, weak_global); }
  /**
   * take_or_release is true when called from swigTakeOwnership and false when called from
   * swigReleaseOwnership.
   */
  public final static void EditorPageCallback_change_ownership(EditorPageCallback obj, long cptr, boolean take_or_release) { NativeEditorPageCallback.EditorPageCallback_change_ownership(obj, cptr, take_or_release); }

  private final static void swig_module_init() { NativeEditorPageCallback.swig_module_init(); }
  static {
    swig_module_init();
  }
  /**
   * In the SwigDirector_ methods numbering restarts, so jarg1 is the first event argument, not a
   * callback pointer. Here the pointer is wrapped with true as its ownership flag before
   * self.setChangeMark runs.
   */
  public static void SwigDirector_EditorPageCallback_setChangeMark(EditorPageCallback self, long jarg1){EditorPage editPage = new EditorPage(jarg1, true);
 self.setChangeMark(editPage);
}
  /**
   * Builds both wrappers in argument order, the page from jarg1 and the paragraph from jarg2, then
   * dispatches.
   */
  public static void SwigDirector_EditorPageCallback_deactivateEditer(EditorPageCallback self, long jarg1, long jarg2){EditorPage editPage = new EditorPage(jarg1, true);
EditorParagraphRich content = new EditorParagraphRich(jarg2, true);
 self.deactivateEditer(editPage, content);
}
  /**
   * Events without pointer arguments, like this one, call straight into self with nothing to wrap.
   */
  public static void SwigDirector_EditorPageCallback_release(EditorPageCallback self){self.release();
}
  /**
   * jarg1 becomes the paragraph and jarg2 the rectangle, and both are wrapped with true.
   */
  public static void SwigDirector_EditorPageCallback_onContentRectChanged(EditorPageCallback self, long jarg1, long jarg2){EditorParagraphRich content = new EditorParagraphRich(jarg1, true);
RectF rect = new RectF(jarg2, true);
 self.onContentRectChanged(content, rect);
}
  public static void SwigDirector_EditorPageCallback_onUnspportEditerSelect(EditorPageCallback self, long jarg1){EditorPage editPage = new EditorPage(jarg1, true);
 self.onUnspportEditerSelect(editPage);
}
  public static void SwigDirector_EditorPageCallback_onEditorHiddenMenu(EditorPageCallback self, long jarg1){EditorParagraphRich content = new EditorParagraphRich(jarg1, true);
 self.onEditorHiddenMenu(content);
}
  public static void SwigDirector_EditorPageCallback_onRemoveEditUndoItems(EditorPageCallback self){self.onRemoveEditUndoItems();
}
  /**
   * Here the rectangle is wrapped with false while the page gets true, so the two wrappers carry
   * different ownership flags. The same split appears in onShowCaret and invalidateRect.
   */
  public static void SwigDirector_EditorPageCallback_onCaretPosChanged(EditorPageCallback self, long jarg1, long jarg2){EditorPage editPage = new EditorPage(jarg1, true);
RectF rect = new RectF(jarg2, false);
 self.onCaretPosChanged(editPage, rect);
}
  /**
   * jarg3 is passed as requestOperation without conversion, and both wrappers get true.
   */
  public static void SwigDirector_EditorPageCallback_onEditorShowMenu(EditorPageCallback self, long jarg1, long jarg2, int jarg3){EditorParagraphRich content = new EditorParagraphRich(jarg1, true);
RectF rect = new RectF(jarg2, true);
 self.onEditorShowMenu(content, rect, jarg3);
}
  /**
   * Argument order differs from pointer order: jarg2 is the isShow flag, and jarg3 is the
   * rectangle pointer, wrapped with false.
   */
  public static void SwigDirector_EditorPageCallback_onShowCaret(EditorPageCallback self, long jarg1, boolean jarg2, long jarg3){EditorPage editPage = new EditorPage(jarg1, true);
RectF rect = new RectF(jarg3, false);
 self.onShowCaret(editPage, jarg2, rect);
}
  /**
   * Three wrappers, all with true, built in the order page, paragraph, rectangle.
   */
  public static void SwigDirector_EditorPageCallback_onActiveEditer(EditorPageCallback self, long jarg1, long jarg2, long jarg3){EditorPage editPage = new EditorPage(jarg1, true);
EditorParagraphRich content = new EditorParagraphRich(jarg2, true);
RectF rect = new RectF(jarg3, true);
 self.onActiveEditer(editPage, content, rect);
}
  /**
   * jarg3 is isExpand. The rectangle from jarg2 is wrapped with false and the page with true.
   */
  public static void SwigDirector_EditorPageCallback_invalidateRect(EditorPageCallback self, long jarg1, long jarg2, boolean jarg3){EditorPage editPage = new EditorPage(jarg1, true);
RectF rect = new RectF(jarg2, false);
 self.invalidateRect(editPage, rect, jarg3);
}
  /**
   * The boolean canUndo is passed straight through.
   */
  public static void SwigDirector_EditorPageCallback_onAddUndoItem(EditorPageCallback self, boolean jarg1){self.onAddUndoItem(jarg1);
}
  /**
   * Only jarg1 is wrapped. jarg2 to jarg9 hold the same values as jarg3 to jarg10 in the
   * forwarding method, shifted by one because no callback pointer precedes them.
   */
  public static void SwigDirector_EditorPageCallback_onFormatChange(EditorPageCallback self, long jarg1, String jarg2, float jarg3, int jarg4, int jarg5, int jarg6, int jarg7, boolean jarg8, boolean jarg9){EditorParagraphRich content = new EditorParagraphRich(jarg1, true);
 self.onFormatChange(content, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9);
}
}
