/*
 * Answers the action wrappers' engine calls in plain Java. Upcasts return the handle unchanged,
 * and isEmpty checks, copy-style constructors and deletes go through EngineHandles. The base
 * Action getters, Destination's left, top and page index, GotoAction's destination,
 * JavaScriptAction's script and three constructors pass through to NativeActions, and every other
 * call throws from EngineHandles.unsupported().
 */
package com.zaltero.sdk.pdf.actions;

/**
 * Stand-in of the native engine's ActionsModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeActions, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class ActionsModuleJNI {
  public static long Action_getDict(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) throws com.zaltero.sdk.PDFException {
    return NativeActions.Action_getDict(jarg1, jarg2);
  }

  public static long Action_getDocument(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) throws com.zaltero.sdk.PDFException {
    return NativeActions.Action_getDocument(jarg1, jarg2);
  }

  public static int Action_getType(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) throws com.zaltero.sdk.PDFException {
    return NativeActions.Action_getType(jarg1, jarg2);
  }

  public static boolean Action_isEmpty(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long AdditionalAction_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean AdditionalAction_doJSAction(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long AdditionalAction_getAction(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long AdditionalAction_getDict(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean AdditionalAction_isEmpty(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean AdditionalAction_removeAction(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean AdditionalAction_removeAllActions(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void AdditionalAction_setAction(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2, int jarg3, long jarg4, com.zaltero.sdk.pdf.actions.Action jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float Destination_getLeft(long jarg1, com.zaltero.sdk.pdf.actions.Destination jarg2) throws com.zaltero.sdk.PDFException {
    return NativeActions.Destination_getLeft(jarg1, jarg2);
  }

  public static int Destination_getPageIndex(long jarg1, com.zaltero.sdk.pdf.actions.Destination jarg2, long jarg3, com.zaltero.sdk.pdf.PDFDoc jarg4) throws com.zaltero.sdk.PDFException {
    return NativeActions.Destination_getPageIndex(jarg1, jarg2, jarg3, jarg4);
  }

  public static float Destination_getTop(long jarg1, com.zaltero.sdk.pdf.actions.Destination jarg2) throws com.zaltero.sdk.PDFException {
    return NativeActions.Destination_getTop(jarg1, jarg2);
  }

  public static boolean Destination_isEmpty(long jarg1, com.zaltero.sdk.pdf.actions.Destination jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long EmbeddedGotoAction_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long EmbeddedGotoAction_getDestination(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String EmbeddedGotoAction_getDestinationName(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EmbeddedGotoAction_getNewWindowFlag(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EmbeddedGotoAction_getRootFile(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EmbeddedGotoAction_getTarget(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoAction_setDestination(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Destination jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoAction_setDestinationName(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoAction_setNewWindowFlag(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoAction_setRootFile(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2, long jarg3, com.zaltero.sdk.pdf.FileSpec jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoAction_setTarget(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoAction jarg2, long jarg3, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EmbeddedGotoTarget_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static String EmbeddedGotoTarget_getAttachedFileName(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EmbeddedGotoTarget_getDict(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EmbeddedGotoTarget_getFileAttachmentAnnotIndex(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int EmbeddedGotoTarget_getPageIndex(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String EmbeddedGotoTarget_getRelationship(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long EmbeddedGotoTarget_getTarget(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean EmbeddedGotoTarget_isEmpty(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void EmbeddedGotoTarget_setAttachedFileName(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoTarget_setFileAttachmentAnnotIndex(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoTarget_setPageIndex(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoTarget_setRelationship(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void EmbeddedGotoTarget_setTarget(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2, long jarg3, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long GotoAction_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long GotoAction_getDestination(long jarg1, com.zaltero.sdk.pdf.actions.GotoAction jarg2) throws com.zaltero.sdk.PDFException {
    return NativeActions.GotoAction_getDestination(jarg1, jarg2);
  }

  /**
   * Reading a GotoAction's destination works in this stub but setting it throws, so destinations
   * can only be read here.
   */
  public static void GotoAction_setDestination(long jarg1, com.zaltero.sdk.pdf.actions.GotoAction jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Destination jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long HideAction_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long HideAction_getFieldNames(long jarg1, com.zaltero.sdk.pdf.actions.HideAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean HideAction_getHideState(long jarg1, com.zaltero.sdk.pdf.actions.HideAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void HideAction_setFieldNames(long jarg1, com.zaltero.sdk.pdf.actions.HideAction jarg2, long jarg3, com.zaltero.sdk.common.WStringArray jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void HideAction_setHideState(long jarg1, com.zaltero.sdk.pdf.actions.HideAction jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long ImportDataAction_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long ImportDataAction_getFDFFileSpec(long jarg1, com.zaltero.sdk.pdf.actions.ImportDataAction jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void ImportDataAction_setFDFFileSpec(long jarg1, com.zaltero.sdk.pdf.actions.ImportDataAction jarg2, long jarg3, com.zaltero.sdk.pdf.FileSpec jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long JavaScriptAction_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static String JavaScriptAction_getScript(long jarg1, com.zaltero.sdk.pdf.actions.JavaScriptAction jarg2) throws com.zaltero.sdk.PDFException {
    return NativeActions.JavaScriptAction_getScript(jarg1, jarg2);
  }

  /**
   * The script can be read through NativeActions but not written; this setter always throws here.
   */
  public static void JavaScriptAction_setScript(long jarg1, com.zaltero.sdk.pdf.actions.JavaScriptAction jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void delete_Action(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_AdditionalAction(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Destination(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_EmbeddedGotoAction(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_EmbeddedGotoTarget(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_GotoAction(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_HideAction(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ImportDataAction(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_JavaScriptAction(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_Action__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    return NativeActions.new_Action__SWIG_0(jarg1, jarg2, jarg3, jarg4);
  }

  public static long new_AdditionalAction__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_AdditionalAction__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFPage jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_AdditionalAction__SWIG_2(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_AdditionalAction__SWIG_3(long jarg1, com.zaltero.sdk.pdf.annots.Annot jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_AdditionalAction__SWIG_4(long jarg1, com.zaltero.sdk.pdf.actions.AdditionalAction jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  /**
   * Converts by copying the Action's handle through EngineHandles.copy with no check of the
   * action's type here; HideAction and ImportDataAction below do the same, while GotoAction and
   * JavaScriptAction go through NativeActions.
   */
  public static long new_EmbeddedGotoAction(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_EmbeddedGotoTarget__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_EmbeddedGotoTarget__SWIG_1(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_EmbeddedGotoTarget__SWIG_2(long jarg1, com.zaltero.sdk.pdf.actions.EmbeddedGotoTarget jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_GotoAction(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) {
    return NativeActions.new_GotoAction(jarg1, jarg2);
  }

  public static long new_HideAction(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_ImportDataAction(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_JavaScriptAction(long jarg1, com.zaltero.sdk.pdf.actions.Action jarg2) {
    return NativeActions.new_JavaScriptAction(jarg1, jarg2);
  }
}
