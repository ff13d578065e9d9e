/*
 * Wraps a native editor-page callback object behind a raw pointer, swigCPtr, and an ownership
 * flag, swigCMemOwn. Each callback method forwards to EditorPageCallbackModuleJNI with its own
 * pointer and this, then with both the native pointer from getCPtr and the Java object for every
 * wrapped argument. The no-argument constructor creates and owns a native object and connects it
 * back to this instance. Whether that native object is freed depends on delete, finalize and the
 * ownership methods.
 */
package com.zaltero.sdk;

import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.EditorParagraphRich;

public class EditorPageCallback {
  /**
   * Address of the native object. It is zero once delete has run, and after that the forwarding
   * methods pass zero.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native object; when false, delete only forgets the pointer.
   */
  protected transient boolean swigCMemOwn;
  
  public EditorPageCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for a null callback, so an absent callback travels as a zero pointer.
   */
  public static long getCPtr(EditorPageCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Every method from here on passes its own pointer and this first, then a pointer and object
   * pair for each wrapped argument. Booleans, ints, floats and strings go through unchanged.
   */
  public  void deactivateEditer(EditorPage editPage, EditorParagraphRich content){EditorPageCallbackModuleJNI.EditorPageCallback_deactivateEditer(swigCPtr, this,EditorPage.getCPtr(editPage),editPage, EditorParagraphRich.getCPtr(content),content);} 
  public  void invalidateRect(EditorPage editPage, RectF rect, boolean isExpand){EditorPageCallbackModuleJNI.EditorPageCallback_invalidateRect(swigCPtr, this,EditorPage.getCPtr(editPage),editPage, RectF.getCPtr(rect),rect, isExpand);} 
  public  void onActiveEditer(EditorPage editPage, EditorParagraphRich content, RectF rect){EditorPageCallbackModuleJNI.EditorPageCallback_onActiveEditer(swigCPtr, this,EditorPage.getCPtr(editPage),editPage, EditorParagraphRich.getCPtr(content),content, RectF.getCPtr(rect),rect);} 
  public  void onAddUndoItem(boolean canUndo){EditorPageCallbackModuleJNI.EditorPageCallback_onAddUndoItem(swigCPtr, this, canUndo);} 
  public  void onCaretPosChanged(EditorPage editPage, RectF rect){EditorPageCallbackModuleJNI.EditorPageCallback_onCaretPosChanged(swigCPtr, this,EditorPage.getCPtr(editPage),editPage, RectF.getCPtr(rect),rect);} 
  public  void onContentRectChanged(EditorParagraphRich content, RectF rect){EditorPageCallbackModuleJNI.EditorPageCallback_onContentRectChanged(swigCPtr, this,EditorParagraphRich.getCPtr(content),content, RectF.getCPtr(rect),rect);} 
  public  void onEditorHiddenMenu(EditorParagraphRich content){EditorPageCallbackModuleJNI.EditorPageCallback_onEditorHiddenMenu(swigCPtr, this,EditorParagraphRich.getCPtr(content),content);} 
  public  void onEditorShowMenu(EditorParagraphRich content, RectF rect, int requestOperation){EditorPageCallbackModuleJNI.EditorPageCallback_onEditorShowMenu(swigCPtr, this,EditorParagraphRich.getCPtr(content),content, RectF.getCPtr(rect),rect, requestOperation);} 
  public  void onFormatChange(EditorParagraphRich content, String fontName, float fontSize, int fontStyle, int fontColor, int writingMode, int alignment, boolean isBold, boolean isItalic){EditorPageCallbackModuleJNI.EditorPageCallback_onFormatChange(swigCPtr, this,EditorParagraphRich.getCPtr(content),content, fontName, fontSize, fontStyle, fontColor, writingMode, alignment, isBold, isItalic);} 
  public  void onRemoveEditUndoItems(){EditorPageCallbackModuleJNI.EditorPageCallback_onRemoveEditUndoItems(swigCPtr, this);} 
  public  void onShowCaret(EditorPage editPage, boolean isShow, RectF rect){EditorPageCallbackModuleJNI.EditorPageCallback_onShowCaret(swigCPtr, this,EditorPage.getCPtr(editPage),editPage, isShow, RectF.getCPtr(rect),rect);} 
  public  void onUnspportEditerSelect(EditorPage editPage){EditorPageCallbackModuleJNI.EditorPageCallback_onUnspportEditerSelect(swigCPtr, this,EditorPage.getCPtr(editPage),editPage);} 
  public  void release(){EditorPageCallbackModuleJNI.EditorPageCallback_release(swigCPtr, this);} 
  public  void setChangeMark(EditorPage editPage){EditorPageCallbackModuleJNI.EditorPageCallback_setChangeMark(swigCPtr, this,EditorPage.getCPtr(editPage),editPage);} 
  /**
   * Ownership is cleared before delete, so the native object is left alive and only the pointer is
   * zeroed.
   */
  protected  void swigDirectorDisconnect(){swigCMemOwn = false;delete();}
  /**
   * Hands ownership to the native side. Delete will no longer free the object, and the native side
   * is told of the change.
   */
  public  void swigReleaseOwnership(){swigCMemOwn = false; EditorPageCallbackModuleJNI.EditorPageCallback_change_ownership(this, swigCPtr, false);}
  
  /**
   * The method is synchronized and the zero check guards it, so repeated or concurrent calls free
   * the native object at most once. The flag is cleared before the native delete.
   */
  public synchronized void delete(){
    if(swigCPtr != 0){
      if(swigCMemOwn){
        swigCMemOwn = false;
        EditorPageCallbackModuleJNI.delete_EditorPageCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Runs delete when the wrapper is collected, so an owned native object that was never deleted
   * explicitly is freed at that point.
   */
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Reverse of swigReleaseOwnership. It marks this wrapper as owner again, so delete will free the
   * native object, and reports this to the native side.
   */
  public  void swigTakeOwnership(){swigCMemOwn = true; EditorPageCallbackModuleJNI.EditorPageCallback_change_ownership(this, swigCPtr, true);}
  /**
   * Creates a native object, takes ownership of it and registers this instance with it. The last
   * argument, false, is director_connect's weak_global flag.
   */
  public  EditorPageCallback(){this(EditorPageCallbackModuleJNI.new_EditorPageCallback(), true); EditorPageCallbackModuleJNI.EditorPageCallback_director_connect(this, swigCPtr, swigCMemOwn, false);} 
}
