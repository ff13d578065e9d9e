/*
 * Java handle for the native markup annotation base that FileAttachment, FreeText, Ink and Line
 * extend. Through AnnotsModuleJNI it reads and writes intent, subject, title and opacity, sets the
 * creation time, reports grouping and adds state annotations.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.DateTime;

/**
 * Wrapper of the engine's Markup; calls go to AnnotsModuleJNI.
 */
public class Markup extends Annot {
  private transient long swigCPtr;

  public Markup(long cPtr, boolean cMemoryOwn) {
    // Markup passes its upcast pointer to Annot and keeps its own, so subclasses hand it a pointer
    // they have already converted.
    super(AnnotsModuleJNI.Markup_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Markup obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // For the subclasses shown, which clear the shared flag before calling up, this branch is
      // skipped, so the native object is freed once at the most derived level.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Markup(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Model codes 1 and 2 overlap in value with state codes 1 to 7 (e_StateModelMarked and
   * e_StateMarked are both 1), so a code only has meaning through the parameter it is passed as.
   */
  public final static int e_StateModelMarked = 1;
  public final static int e_StateModelReview = 2;
  public final static int e_StateMarked = 1;
  public final static int e_StateUnmarked = 2;
  public final static int e_StateAccepted = 3;
  public final static int e_StateRejected = 4;
  public final static int e_StateCancelled = 5;
  public final static int e_StateCompleted = 6;
  public final static int e_StateNone = 7;

  public Markup(Annot annot) {
    this(AnnotsModuleJNI.new_Markup__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public String getIntent() throws PDFException {
    return AnnotsModuleJNI.Markup_getIntent(swigCPtr, this);
  }

  public void setIntent(String intent) throws PDFException {
    AnnotsModuleJNI.Markup_setIntent(swigCPtr, this, intent);
  }

  public String getSubject() throws PDFException {
    return AnnotsModuleJNI.Markup_getSubject(swigCPtr, this);
  }

  public void setSubject(String subject) throws PDFException {
    AnnotsModuleJNI.Markup_setSubject(swigCPtr, this, subject);
  }

  public String getTitle() throws PDFException {
    return AnnotsModuleJNI.Markup_getTitle(swigCPtr, this);
  }

  public void setTitle(String title) throws PDFException {
    AnnotsModuleJNI.Markup_setTitle(swigCPtr, this, title);
  }

  public float getOpacity() throws PDFException {
    return AnnotsModuleJNI.Markup_getOpacity(swigCPtr, this);
  }

  public void setOpacity(float opacity) throws PDFException {
    AnnotsModuleJNI.Markup_setOpacity(swigCPtr, this, opacity);
  }

  public void setCreationDateTime(DateTime date_time) throws PDFException {
    // A null date becomes pointer 0 via DateTime.getCPtr.
    AnnotsModuleJNI.Markup_setCreationDateTime(swigCPtr, this, DateTime.getCPtr(date_time), date_time);
  }

  public boolean isGrouped() throws PDFException {
    return AnnotsModuleJNI.Markup_isGrouped(swigCPtr, this);
  }

  public MarkupArray getGroupElements() throws PDFException {
    // The group comes back as a new owning MarkupArray on each call.
    return new MarkupArray(AnnotsModuleJNI.Markup_getGroupElements(swigCPtr, this), true);
  }

  public Note addStateAnnot(String title, int model, int state) throws PDFException {
    // Example: addStateAnnot("Reviewer", e_StateModelReview, e_StateAccepted) passes model 2 and
    // state 3; the result is a new owning Note wrapper.
    return new Note(AnnotsModuleJNI.Markup_addStateAnnot(swigCPtr, this, title, model, state), true);
  }

}
