/*
 * Serves the form wrappers' native calls on handles kept in EngineHandles: field and choice-option
 * arrays are registry lists, a choice option is a struct with four named fields, and each delete
 * call frees the handle's registry entry. The Java wrapper objects passed beside each handle are
 * not used, except where a call hands them on to NativeInterForm. Upcasts give back the same
 * handle, and each constructor that takes another object of its own type makes a new registry
 * entry from that object's handle through EngineHandles.copy.
 */
package com.zaltero.sdk.pdf.interform;

/**
 * Stand-in of the native engine's InterFormModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeInterForm, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class InterFormModuleJNI {
  public static void ChoiceOptionArray_add(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg2, long jarg3, com.zaltero.sdk.pdf.interform.ChoiceOption jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long ChoiceOptionArray_getAt(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long ChoiceOptionArray_getSize(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static void ChoiceOptionArray_insertAt(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg2, long jarg3, long jarg4, com.zaltero.sdk.pdf.interform.ChoiceOption jarg5) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, jarg3, com.zaltero.sdk.common.EngineHandles.get(jarg4));
  }

  public static void ChoiceOptionArray_removeAll(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static void ChoiceOptionArray_removeAt(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg2, long jarg3) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3);
  }

  public static boolean ChoiceOption_default_selected_get(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2) {
    return com.zaltero.sdk.common.EngineHandles.bool(jarg1, "default_selected");
  }

  public static void ChoiceOption_default_selected_set(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2, boolean jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "default_selected", jarg3);
  }

  public static String ChoiceOption_option_label_get(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "option_label", null);
  }

  public static void ChoiceOption_option_label_set(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "option_label", jarg3);
  }

  public static String ChoiceOption_option_value_get(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "option_value", null);
  }

  public static void ChoiceOption_option_value_set(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "option_value", jarg3);
  }

  public static boolean ChoiceOption_selected_get(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2) {
    return com.zaltero.sdk.common.EngineHandles.bool(jarg1, "selected");
  }

  public static void ChoiceOption_selected_set(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2, boolean jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "selected", jarg3);
  }

  public static void ChoiceOption_set(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2, String jarg3, String jarg4, boolean jarg5, boolean jarg6) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "option_label", jarg3, "option_value", jarg4, "selected", jarg5, "default_selected", jarg6);
  }

  public static long Control_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Control_equal(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Control jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Control_getAlignment(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Control_getDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Control_getExportValue(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Control_getExportValue(jarg1, jarg2);
  }

  public static long Control_getField(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Control_getField(jarg1, jarg2);
  }

  public static int Control_getIndex(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Control_getIndex(jarg1, jarg2);
  }

  public static long Control_getWidget(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Control_getWidget(jarg1, jarg2);
  }

  public static long Control_getWidgetDict(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Control_isChecked(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Control_isChecked(jarg1, jarg2);
  }

  public static boolean Control_isDefaultChecked(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Control_isEmpty(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void Control_setAlignment(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Control_setChecked(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2, boolean jarg3) throws com.zaltero.sdk.PDFException {
    NativeInterForm.Control_setChecked(jarg1, jarg2, jarg3);
  }

  public static void Control_setDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2, long jarg3, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Control_setDefaultChecked(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Control_setExportValue(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FieldArray_add(long jarg1, com.zaltero.sdk.pdf.interform.FieldArray jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Field jarg4) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, com.zaltero.sdk.common.EngineHandles.size(jarg1), com.zaltero.sdk.common.EngineHandles.get(jarg3));
  }

  public static long FieldArray_getAt(long jarg1, com.zaltero.sdk.pdf.interform.FieldArray jarg2, long jarg3) {
    return com.zaltero.sdk.common.EngineHandles.elementHandle(jarg1, jarg3);
  }

  public static long FieldArray_getSize(long jarg1, com.zaltero.sdk.pdf.interform.FieldArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.size(jarg1);
  }

  public static void FieldArray_insertAt(long jarg1, com.zaltero.sdk.pdf.interform.FieldArray jarg2, long jarg3, long jarg4, com.zaltero.sdk.pdf.interform.Field jarg5) {
    com.zaltero.sdk.common.EngineHandles.add(jarg1, jarg3, com.zaltero.sdk.common.EngineHandles.get(jarg4));
  }

  public static void FieldArray_removeAll(long jarg1, com.zaltero.sdk.pdf.interform.FieldArray jarg2) {
    com.zaltero.sdk.common.EngineHandles.removeAll(jarg1);
  }

  public static void FieldArray_removeAt(long jarg1, com.zaltero.sdk.pdf.interform.FieldArray jarg2, long jarg3) {
    com.zaltero.sdk.common.EngineHandles.removeAt(jarg1, jarg3);
  }

  public static long Field_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean Field_equal(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Field jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Field_getAlignment(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Field_getAlternateName(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getAlternateName(jarg1, jarg2);
  }

  public static int Field_getControlCount__SWIG_0(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getControlCount__SWIG_0(jarg1, jarg2);
  }

  public static int Field_getControlCount__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Field_getControl__SWIG_0(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getControl__SWIG_0(jarg1, jarg2, jarg3);
  }

  public static long Field_getControl__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, int jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Field_getDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Field_getDefaultValue(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getDefaultValue(jarg1, jarg2);
  }

  public static long Field_getDefaultValueObj(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Field_getDict(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getDict(jarg1, jarg2);
  }

  public static int Field_getFlags(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getFlags(jarg1, jarg2);
  }

  public static long Field_getInheritedAttribute(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static String Field_getMappingName(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Field_getMaxLength(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getMaxLength(jarg1, jarg2);
  }

  public static String Field_getName(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getName(jarg1, jarg2);
  }

  public static long Field_getOptions(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Field_getTopVisibleIndex(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Field_getType(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getType(jarg1, jarg2);
  }

  public static String Field_getValue(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_getValue(jarg1, jarg2);
  }

  public static long Field_getValueObj(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Field_isEmpty(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Field_reset(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Field_reset(jarg1, jarg2);
  }

  public static void Field_setAlignment(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setAlternateName(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, long jarg3, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setDefaultValue(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setFlags(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, int jarg3) throws com.zaltero.sdk.PDFException {
    NativeInterForm.Field_setFlags(jarg1, jarg2, jarg3);
  }

  public static void Field_setMappingName(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setMaxLength(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setOptions(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, long jarg3, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setTopVisibleIndex(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Field_setValue(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    NativeInterForm.Field_setValue(jarg1, jarg2, jarg3);
  }

  public static boolean Filler_onLButtonUp(long jarg1, com.zaltero.sdk.pdf.interform.Filler jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PointF jarg6, int jarg7) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Filler_onLButtonUp(jarg1, jarg4, jarg3, jarg6);
  }

  public static boolean Filler_isEmpty(long jarg1, com.zaltero.sdk.pdf.interform.Filler jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static void Filler_render(long jarg1, com.zaltero.sdk.pdf.interform.Filler jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, long jarg7, com.zaltero.sdk.common.Renderer jarg8) throws com.zaltero.sdk.PDFException {
    NativeInterForm.Filler_render(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
  }

  public static long Form_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long Form_addControl(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, String jarg5, int jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.RectF jarg8) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_addControl(jarg1, jarg3, jarg5, jarg6, jarg7);
  }

  public static boolean Form_equal(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Form jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToCSV__SWIG_0(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, String jarg3, String jarg4, boolean jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToCSV__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileStreamCallback jarg4, String jarg5, boolean jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToHTML__SWIG_0(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.interform.FieldArray jarg5, boolean jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToHTML__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg4, long jarg5, com.zaltero.sdk.pdf.interform.FieldArray jarg6, boolean jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToTXT__SWIG_0(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.interform.FieldArray jarg5, boolean jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToTXT__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg4, long jarg5, com.zaltero.sdk.pdf.interform.FieldArray jarg6, boolean jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToXML__SWIG_0(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToXML__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, String jarg3, long jarg4, com.zaltero.sdk.pdf.interform.FieldArray jarg5, boolean jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_exportToXML__SWIG_2(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.FileWriterCallback jarg4, long jarg5, com.zaltero.sdk.pdf.interform.FieldArray jarg6, boolean jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Form_fixPageFields(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static int Form_getAlignment(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Form_getControl(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, int jarg5) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_getControl(jarg1, jarg2, jarg3, jarg4, jarg5);
  }

  public static long Form_getControlAtDevicePoint(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PointF jarg6, float jarg7, int jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.Matrix2D jarg10) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Form_getControlAtPoint(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PointF jarg6, float jarg7, int jarg8) {
    return NativeInterForm.Form_getControlAtPoint(jarg1, jarg3, jarg6, jarg7);
  }

  public static int Form_getControlCount(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_getControlCount(jarg1, jarg2, jarg3, jarg4);
  }

  public static long Form_getDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Form_getDict(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Form_getDocument(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_getDocument(jarg1, jarg2);
  }

  public static long Form_getField(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, int jarg3, String jarg4) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_getField(jarg1, jarg2, jarg3, jarg4);
  }

  public static int Form_getFieldCount(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, String jarg3) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_getFieldCount(jarg1, jarg2, jarg3);
  }

  public static long Form_getFieldsInCalculationOrder(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long Form_getFormFiller(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_getFormFiller(jarg1, jarg2);
  }

  public static boolean Form_importFromXML(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_isEmpty(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean Form_moveControl(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Control jarg4, String jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_needConstructAppearances(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Form_reload(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Form_removeControl(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Control jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Form_removeField(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Field jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_renameField(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.interform.Field jarg4, String jarg5) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_reset(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.Form_reset(jarg1, jarg2);
  }

  public static void Form_setAlignment(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Form_setConstructAppearances(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, boolean jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Form_setDefaultAppearance(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.annots.DefaultAppearance jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void Form_setFieldsInCalculationOrder(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, long jarg3, com.zaltero.sdk.pdf.interform.FieldArray jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean Form_validateFieldName(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2, int jarg3, String jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void delete_ChoiceOption(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ChoiceOptionArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Control(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Field(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_FieldArray(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Filler(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_Form(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_ChoiceOptionArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_ChoiceOptionArray__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOptionArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_ChoiceOption__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_ChoiceOption__SWIG_1(String jarg1, String jarg2, boolean jarg3, boolean jarg4) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("option_label", jarg1, "option_value", jarg2, "selected", jarg3, "default_selected", jarg4);
  }

  public static long new_ChoiceOption__SWIG_2(long jarg1, com.zaltero.sdk.pdf.interform.ChoiceOption jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Control(long jarg1, com.zaltero.sdk.pdf.interform.Control jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_FieldArray__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newList();
  }

  public static long new_FieldArray__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.FieldArray jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Field__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFDictionary jarg4) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_Field__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Field jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_Form__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) throws com.zaltero.sdk.PDFException {
    return NativeInterForm.new_Form__SWIG_0(jarg1, jarg2);
  }

  public static long new_Form__SWIG_1(long jarg1, com.zaltero.sdk.pdf.interform.Form jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
