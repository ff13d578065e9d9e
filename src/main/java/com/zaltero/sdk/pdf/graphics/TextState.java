/*
 * Wraps a native text state record holding a version, font, font size, character and word spacing,
 * text render mode, origin position and text matrix. Each field has a getter and setter that
 * forward to GraphicsModuleJNI, and set or the full constructor writes all of them in one call.
 * The three public constructors own their native record, which is freed in delete or at
 * finalization. The e_Mode constants give the render mode integers stored through setTextmode.
 */
package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.fxcrt.PointF;

public class TextState {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public TextState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TextState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Clearing the flag before the native free and zeroing the pointer afterwards mean a second
    // delete, such as the one from finalize, frees nothing again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GraphicsModuleJNI.delete_TextState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public float getCharspace() {
    return GraphicsModuleJNI.TextState_charspace_get(swigCPtr, this);
  }

  public Font getFont() {
    long cPtr = GraphicsModuleJNI.TextState_font_get(swigCPtr, this);
    // The font wrapper is non-owning, so deleting it leaves the font held by this state; pointer 0
    // gives null.
    return (cPtr == 0) ? null : new Font(cPtr, false);
  }

  public float getFont_size() {
    return GraphicsModuleJNI.TextState_font_size_get(swigCPtr, this);
  }

  public PointF getOrigin_position() {
    long cPtr = GraphicsModuleJNI.TextState_origin_position_get(swigCPtr, this);
    // Unlike TextObject.getCharPos, this PointF is non-owning; pointer 0 gives null.
    return (cPtr == 0) ? null : new PointF(cPtr, false);
  }

  public float[] getTextmatrix() {
    // The matrix arrives as a Java float array; this wrapper does not check its length.
    return GraphicsModuleJNI.TextState_textmatrix_get(swigCPtr, this);
  }

  public int getTextmode() {
    return GraphicsModuleJNI.TextState_textmode_get(swigCPtr, this);
  }

  public int getVersion() {
    return GraphicsModuleJNI.TextState_version_get(swigCPtr, this);
  }

  public float getWordspace() {
    return GraphicsModuleJNI.TextState_wordspace_get(swigCPtr, this);
  }

  public void set(int version, Font font, float charspace, float fontSize, float wordSpace, int textmode, PointF originPosition, float[] textMatrix) {
    // A null font or origin is passed as pointer 0 through getCPtr; textMatrix goes to the native
    // call as a Java array.
    GraphicsModuleJNI.TextState_set(swigCPtr, this, version, Font.getCPtr(font), font, charspace, fontSize, wordSpace, textmode, PointF.getCPtr(originPosition), originPosition, textMatrix);
  }

  public void setCharspace(float charspace) {
    GraphicsModuleJNI.TextState_charspace_set(swigCPtr, this, charspace);
  }

  public void setFont(Font font) {
    GraphicsModuleJNI.TextState_font_set(swigCPtr, this, Font.getCPtr(font), font);
  }

  public void setFont_size(float fontSize) {
    GraphicsModuleJNI.TextState_font_size_set(swigCPtr, this, fontSize);
  }

  public void setOrigin_position(PointF originPosition) {
    GraphicsModuleJNI.TextState_origin_position_set(swigCPtr, this, PointF.getCPtr(originPosition), originPosition);
  }

  public void setTextmatrix(float[] textMatrix) {
    GraphicsModuleJNI.TextState_textmatrix_set(swigCPtr, this, textMatrix);
  }

  public void setTextmode(int textmode) {
    GraphicsModuleJNI.TextState_textmode_set(swigCPtr, this, textmode);
  }

  public void setVersion(int version) {
    GraphicsModuleJNI.TextState_version_set(swigCPtr, this, version);
  }

  public void setWordspace(float wordspace) {
    GraphicsModuleJNI.TextState_wordspace_set(swigCPtr, this, wordspace);
  }

  public TextState(int version, Font font, float charspace, float fontSize, float wordSpace, int textmode, PointF originPosition, float[] textMatrix) {
    // Same arguments as set, but a new owned native record is created instead of updating an
    // existing one.
    this(GraphicsModuleJNI.new_TextState__SWIG_0(version, Font.getCPtr(font), font, charspace, fontSize, wordSpace, textmode, PointF.getCPtr(originPosition), originPosition, textMatrix), true);
  }

  public TextState() {
    this(GraphicsModuleJNI.new_TextState__SWIG_1(), true);
  }

  public TextState(TextState textState) {
    // Copy constructor; a null source reaches the native side as pointer 0, and the copy is owned
    // by the new wrapper.
    this(GraphicsModuleJNI.new_TextState__SWIG_2(TextState.getCPtr(textState), textState), true);
  }

  /**
   * Values 0 to 7 follow the PDF text rendering mode numbering, from fill through stroke,
   * invisible and the clipping combinations to clip alone.
   */
  public final static int
    e_ModeFill = 0,
    e_ModeStroke = 1,
    e_ModeFillStroke = 2,
    e_ModeInvisible = 3,
    e_ModeFillClip = 4,
    e_ModeStrokeClip = 5,
    e_ModeFillStrokeClip = 6,
    e_ModeClip = 7;
}
