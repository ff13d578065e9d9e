/*
 * Wraps one native rich-text paragraph object from the editor module and forwards every call
 * through EditorModuleJNI with the stored native pointer. Format setters push alignment, bold,
 * colour, font, size, italic, list and underline changes into that paragraph, and getters read the
 * matching state back. Selection, copy and paste calls work on the same native object. Base shares
 * the pointer through the upcast constructor, and the object is released by delete, either
 * explicitly or from finalize.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.common.fxcrt.RectFArray;

public class EditorParagraphRich extends Base {
  /**
   * Raw native address of the paragraph, set to zero once delete has run.
   */
  private transient long swigCPtr;

  /**
   * Base receives the upcast address while this class keeps the derived one; cMemoryOwn decides
   * whether delete frees the native object.
   */
  public EditorParagraphRich(long cPtr, boolean cMemoryOwn) {
    super(EditorModuleJNI.EditorParagraphRich_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this object to native calls; a null argument maps to address zero
   * instead of throwing.
   */
  public static long getCPtr(EditorParagraphRich obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Each JNI call passes this as well as the pointer, which keeps the wrapper reachable until the
   * native call returns, so finalize cannot free the object mid-call.
   */
  public void changeFormatAlignment(int alignment) {
    EditorModuleJNI.EditorParagraphRich_changeFormatAlignment(swigCPtr, this, alignment);
  }

  /**
   * The extra allcontent string goes to the native side unchanged, together with the bold flag.
   */
  public void changeFormatBold(boolean isBold, String allcontent) {
    EditorModuleJNI.EditorParagraphRich_changeFormatBold(swigCPtr, this, isBold, allcontent);
  }

  public void changeFormatColor(int color) {
    EditorModuleJNI.EditorParagraphRich_changeFormatColor(swigCPtr, this, color);
  }

  public void changeFormatFont(String fontName) {
    EditorModuleJNI.EditorParagraphRich_changeFormatFont(swigCPtr, this, fontName);
  }

  public void changeFormatFontSize(float fontSize) {
    EditorModuleJNI.EditorParagraphRich_changeFormatFontSize(swigCPtr, this, fontSize);
  }

  public void changeFormatItalic(boolean isItalic, String allcontent) {
    EditorModuleJNI.EditorParagraphRich_changeFormatItalic(swigCPtr, this, isItalic, allcontent);
  }

  public void changeFormatListNumber(int listNumber) {
    EditorModuleJNI.EditorParagraphRich_changeFormatListNumber(swigCPtr, this, listNumber);
  }

  public void changeFormatListSymbol(int listSymbol) {
    EditorModuleJNI.EditorParagraphRich_changeFormatListSymbol(swigCPtr, this, listSymbol);
  }

  public void changeFormatUnderline(boolean isUnderline) {
    EditorModuleJNI.EditorParagraphRich_changeFormatUnderline(swigCPtr, this, isUnderline);
  }

  /**
   * Clears the ownership flag before freeing, so a second call, including the one from finalize,
   * never frees the same native object twice; the pointer is zeroed even when it is not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EditorModuleJNI.delete_EditorParagraphRich(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * A null rgt is sent as address zero together with the null reference.
   */
  public boolean equal(EditorParagraphRich rgt) {
    return EditorModuleJNI.EditorParagraphRich_equal(swigCPtr, this, getCPtr(rgt), rgt);
  }

  protected void finalize() {
    delete();
  }

  public int getAlignment() {
    return EditorModuleJNI.EditorParagraphRich_getAlignment(swigCPtr, this);
  }

  /**
   * The returned RectF is created with ownership true, so it frees its own native rectangle
   * independently of this paragraph.
   */
  public RectF getContentRect() {
    return new RectF(EditorModuleJNI.EditorParagraphRich_getContentRect(swigCPtr, this), true);
  }

  public String getFontName() {
    return EditorModuleJNI.EditorParagraphRich_getFontName(swigCPtr, this);
  }

  public float getFontSize() {
    return EditorModuleJNI.EditorParagraphRich_getFontSize(swigCPtr, this);
  }

  /**
   * Like getContentRect, the array wrapper owns its native result; this is the only method here
   * declared to throw PDFException.
   */
  public RectFArray getMatchRects() throws PDFException {
    return new RectFArray(EditorModuleJNI.EditorParagraphRich_getMatchRects(swigCPtr, this), true);
  }

  public int getNumberIndex() {
    return EditorModuleJNI.EditorParagraphRich_getNumberIndex(swigCPtr, this);
  }

  public String getParagraphText() {
    return EditorModuleJNI.EditorParagraphRich_getParagraphText(swigCPtr, this);
  }

  public int getStrokeColor() {
    return EditorModuleJNI.EditorParagraphRich_getStrokeColor(swigCPtr, this);
  }

  public int getSymbolIndex() {
    return EditorModuleJNI.EditorParagraphRich_getSymbolIndex(swigCPtr, this);
  }

  public int getWordColor() {
    return EditorModuleJNI.EditorParagraphRich_getWordColor(swigCPtr, this);
  }

  /**
   * index and selected go straight to native insertion, and the boolean result comes back from the
   * native side.
   */
  public boolean insertWord(int index, boolean selected) {
    return EditorModuleJNI.EditorParagraphRich_insertWord(swigCPtr, this, index, selected);
  }

  public boolean isBold() {
    return EditorModuleJNI.EditorParagraphRich_isBold(swigCPtr, this);
  }

  public boolean isEmpty() {
    return EditorModuleJNI.EditorParagraphRich_isEmpty(swigCPtr, this);
  }

  public boolean isItalic() {
    return EditorModuleJNI.EditorParagraphRich_isItalic(swigCPtr, this);
  }

  public boolean isNewParagraph() {
    return EditorModuleJNI.EditorParagraphRich_isNewParagraph(swigCPtr, this);
  }

  public boolean isSelected() {
    return EditorModuleJNI.EditorParagraphRich_isSelected(swigCPtr, this);
  }

  public boolean isUnderLine() {
    return EditorModuleJNI.EditorParagraphRich_isUnderLine(swigCPtr, this);
  }

  public String onEditingCopy() {
    return EditorModuleJNI.EditorParagraphRich_onEditingCopy(swigCPtr, this);
  }

  public void onEditingPaste(String utf8) {
    EditorModuleJNI.EditorParagraphRich_onEditingPaste(swigCPtr, this, utf8);
  }

  public void onEditingSelect() {
    EditorModuleJNI.EditorParagraphRich_onEditingSelect(swigCPtr, this);
  }

  public void onEditingSelectedAll() {
    EditorModuleJNI.EditorParagraphRich_onEditingSelectedAll(swigCPtr, this);
  }

  /**
   * The address returned by new_EditorParagraphRich is taken with ownership true, so delete on the
   * copy frees that address, not other's.
   */
  public EditorParagraphRich(EditorParagraphRich other) {
    this(EditorModuleJNI.new_EditorParagraphRich(getCPtr(other), other), true);
  }

}
