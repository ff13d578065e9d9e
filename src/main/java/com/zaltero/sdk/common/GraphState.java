/*
 * Holds native line-drawing settings, namely width, cap, join, miter limit, dash phase and dash
 * pattern, behind getters, setters, a bulk set and three constructors. Every accessor forwards the
 * native address and this object to CommonModuleJNI. When this wrapper owns the native object,
 * delete or finalize frees it.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.common.fxcrt.FloatArray;

public class GraphState {
  private transient long swigCPtr;
  /**
   * True for objects made by the public constructors; delete clears it before freeing so the
   * native object is freed only once.
   */
  protected transient boolean swigCMemOwn;

  public GraphState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GraphState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_GraphState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public float getDash_phase() {
    return CommonModuleJNI.GraphState_dash_phase_get(swigCPtr, this);
  }

  public FloatArray getDashes() {
    long cPtr = CommonModuleJNI.GraphState_dashes_get(swigCPtr, this);
    // A native address of 0 yields null rather than an empty wrapper; any other address is wrapped
    // with false as its ownership flag.
    return (cPtr == 0) ? null : new FloatArray(cPtr, false);
  }

  public int getLine_cap() {
    return CommonModuleJNI.GraphState_line_cap_get(swigCPtr, this);
  }

  public int getLine_join() {
    return CommonModuleJNI.GraphState_line_join_get(swigCPtr, this);
  }

  public float getLine_width() {
    return CommonModuleJNI.GraphState_line_width_get(swigCPtr, this);
  }

  public float getMiter_limit() {
    return CommonModuleJNI.GraphState_miter_limit_get(swigCPtr, this);
  }

  /**
   * Arguments are ordered width, cap, miter limit, join, dash phase, dashes, the same order as the
   * first constructor; a null dashes array reaches native code as address 0.
   */
  public void set(float line_width, int line_cap, float miter_limit, int line_join, float dash_phase, FloatArray dashes) {
    CommonModuleJNI.GraphState_set(swigCPtr, this, line_width, line_cap, miter_limit, line_join, dash_phase, FloatArray.getCPtr(dashes), dashes);
  }

  public void setDash_phase(float value) {
    CommonModuleJNI.GraphState_dash_phase_set(swigCPtr, this, value);
  }

  public void setDashes(FloatArray value) {
    CommonModuleJNI.GraphState_dashes_set(swigCPtr, this, FloatArray.getCPtr(value), value);
  }

  public void setLine_cap(int value) {
    CommonModuleJNI.GraphState_line_cap_set(swigCPtr, this, value);
  }

  public void setLine_join(int value) {
    CommonModuleJNI.GraphState_line_join_set(swigCPtr, this, value);
  }

  public void setLine_width(float value) {
    CommonModuleJNI.GraphState_line_width_set(swigCPtr, this, value);
  }

  public void setMiter_limit(float value) {
    CommonModuleJNI.GraphState_miter_limit_set(swigCPtr, this, value);
  }

  public GraphState(float line_width, int line_cap, float miter_limit, int line_join, float dash_phase, FloatArray dashes) {
    this(CommonModuleJNI.new_GraphState__SWIG_0(line_width, line_cap, miter_limit, line_join, dash_phase, FloatArray.getCPtr(dashes), dashes), true);
  }

  public GraphState() {
    this(CommonModuleJNI.new_GraphState__SWIG_1(), true);
  }

  public GraphState(GraphState state) {
    this(CommonModuleJNI.new_GraphState__SWIG_2(GraphState.getCPtr(state), state), true);
  }

  /**
   * Cap and join values share the numbers 0 to 2 in separate groups, so e_LineJoinRound (1) passed
   * as a cap compiles but reads as e_LineCapRound.
   */
  public final static int e_LineCapButt = 0;
  public final static int e_LineCapRound = 1;
  public final static int e_LineCapSquare = 2;
  public final static int e_LineJoinMiter = 0;
  public final static int e_LineJoinRound = 1;
  public final static int e_LineJoinBevel = 2;

}
