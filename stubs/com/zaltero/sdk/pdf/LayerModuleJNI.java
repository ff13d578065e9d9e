/*
 * Keeps LayerPrintData and LayerZoomData as named fields in the EngineHandles registry, under
 * their member names, so their constructors, getters and setters work. Layer trees and nodes can
 * only be copied, deleted or tested for emptiness. Building a tree from a document, reading a node
 * name, the tree dictionary, OCGs or root node, and setting the base state all throw.
 */
package com.zaltero.sdk.pdf;

/**
 * Stand-in of the native engine's LayerModuleJNI (generated from the wrappers' calls): plumbing works on the
 * handle registry in EngineHandles, real work is in NativeLayer, and the rest throws the engine's
 * e_ErrUnsupported as a PDFException.
 */
public class LayerModuleJNI {
  public static String LayerNode_getName(long jarg1, com.zaltero.sdk.pdf.LayerNode jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean LayerNode_isEmpty(long jarg1, com.zaltero.sdk.pdf.LayerNode jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static int LayerPrintData_print_state_get(long jarg1, com.zaltero.sdk.pdf.LayerPrintData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "print_state").intValue();
  }

  public static void LayerPrintData_print_state_set(long jarg1, com.zaltero.sdk.pdf.LayerPrintData jarg2, int jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "print_state", jarg3);
  }

  public static void LayerPrintData_set(long jarg1, com.zaltero.sdk.pdf.LayerPrintData jarg2, String jarg3, int jarg4) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "subtype", jarg3, "print_state", jarg4);
  }

  public static String LayerPrintData_subtype_get(long jarg1, com.zaltero.sdk.pdf.LayerPrintData jarg2) {
    return (String) com.zaltero.sdk.common.EngineHandles.field(jarg1, "subtype", null);
  }

  public static void LayerPrintData_subtype_set(long jarg1, com.zaltero.sdk.pdf.LayerPrintData jarg2, String jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "subtype", jarg3);
  }

  public static long LayerTree_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static long LayerTree_getDict(long jarg1, com.zaltero.sdk.pdf.LayerTree jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long LayerTree_getOCGs(long jarg1, com.zaltero.sdk.pdf.LayerTree jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long LayerTree_getRootNode(long jarg1, com.zaltero.sdk.pdf.LayerTree jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean LayerTree_isEmpty(long jarg1, com.zaltero.sdk.pdf.LayerTree jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean LayerTree_setBaseState(long jarg1, com.zaltero.sdk.pdf.LayerTree jarg2, int jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static float LayerZoomData_max_factor_get(long jarg1, com.zaltero.sdk.pdf.LayerZoomData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "max_factor").floatValue();
  }

  public static void LayerZoomData_max_factor_set(long jarg1, com.zaltero.sdk.pdf.LayerZoomData jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "max_factor", jarg3);
  }

  public static float LayerZoomData_min_factor_get(long jarg1, com.zaltero.sdk.pdf.LayerZoomData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.num(jarg1, "min_factor").floatValue();
  }

  public static void LayerZoomData_min_factor_set(long jarg1, com.zaltero.sdk.pdf.LayerZoomData jarg2, float jarg3) {
    com.zaltero.sdk.common.EngineHandles.setField(jarg1, "min_factor", jarg3);
  }

  public static void LayerZoomData_set(long jarg1, com.zaltero.sdk.pdf.LayerZoomData jarg2, float jarg3, float jarg4) {
    com.zaltero.sdk.common.EngineHandles.setFields(jarg1, "min_factor", jarg3, "max_factor", jarg4);
  }

  public static void delete_LayerContext(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_LayerNode(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_LayerPrintData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_LayerTree(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_LayerZoomData(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_LayerPrintData__SWIG_0(String jarg1, int jarg2) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("subtype", jarg1, "print_state", jarg2);
  }

  public static long new_LayerPrintData__SWIG_1() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_LayerPrintData__SWIG_2(long jarg1, com.zaltero.sdk.pdf.LayerPrintData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_LayerTree__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_LayerTree__SWIG_1(long jarg1, com.zaltero.sdk.pdf.LayerTree jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_LayerZoomData__SWIG_0() {
    return com.zaltero.sdk.common.EngineHandles.newStruct();
  }

  public static long new_LayerZoomData__SWIG_1(float jarg1, float jarg2) {
    return com.zaltero.sdk.common.EngineHandles.newStruct("min_factor", jarg1, "max_factor", jarg2);
  }

  public static long new_LayerZoomData__SWIG_2(long jarg1, com.zaltero.sdk.pdf.LayerZoomData jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }
}
