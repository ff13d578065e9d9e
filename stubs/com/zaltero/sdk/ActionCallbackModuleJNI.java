/*
 * Stands in for the engine's JNI entry points for action callbacks and button items: the library's
 * SWIG-generated methods are native calls into the C++ engine, while here each one only forwards
 * to the EngineHandles registry, so no engine code runs.
 */
package com.zaltero.sdk;

/**
 * Stand-in of the native engine's ActionCallbackModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeActionCallback, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class ActionCallbackModuleJNI {
  public static void ActionCallback_director_connect(com.zaltero.sdk.ActionCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static android.graphics.Bitmap ButtonItem_bitmap_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return (android.graphics.Bitmap) com.zaltero.sdk.common.EngineHandles.field(jarg1, "bitmap", null);
  }

  public static void ButtonItem_bitmap_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, android.graphics.Bitmap jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "bitmap", jarg3);
  }

  public static String ButtonItem_enable_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "enable", null);
  }

  public static void ButtonItem_enable_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "enable", jarg3);
  }

  public static String ButtonItem_exec_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "exec", null);
  }

  public static void ButtonItem_exec_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "exec", jarg3);
  }

  public static String ButtonItem_label_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "label", null);
  }

  public static void ButtonItem_label_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "label", jarg3);
  }

  public static String ButtonItem_marked_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "marked", null);
  }

  public static void ButtonItem_marked_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "marked", jarg3);
  }

  public static String ButtonItem_name_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "name", null);
  }

  public static void ButtonItem_name_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "name", jarg3);
  }

  public static int ButtonItem_pos_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "pos").intValue();
  }

  public static void ButtonItem_pos_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "pos", jarg3);
  }

  public static void ButtonItem_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, String jarg3, int jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, android.graphics.Bitmap jarg10) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "name", jarg3, "pos", jarg4, "label", jarg5, "exec", jarg6, "enable", jarg7, "marked", jarg8, "tooltip", jarg9, "bitmap", jarg10);
  }

  public static String ButtonItem_tooltip_get(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "tooltip", null);
  }

  public static void ButtonItem_tooltip_set(long jarg1, com.zaltero.sdk.ButtonItem jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "tooltip", jarg3);
  }

  public static void delete_ActionCallback(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_ButtonItem(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_ActionCallback() {
    // Registers a null value instead of creating an engine-side director object, so the handle has
    // nothing behind it but what director_connect later binds.
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }

  public static long new_ButtonItem__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_ButtonItem__SWIG_1(String jarg1, int jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, android.graphics.Bitmap jarg8) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("name", jarg1, "pos", jarg2, "label", jarg3, "exec", jarg4, "enable", jarg5, "marked", jarg6, "tooltip", jarg7, "bitmap", jarg8);
  }

  public static long new_ButtonItem__SWIG_2(long jarg1, com.zaltero.sdk.ButtonItem jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
