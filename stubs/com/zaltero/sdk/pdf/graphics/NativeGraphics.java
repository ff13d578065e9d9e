package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;

/**
 * Stand-in of the native engine's new graphics objects: a path object made here holds its path and
 * paint settings until a page writes it into its content (see NativePDF.GraphicsObjects_*).
 * Objects already in a page's content are not taken apart: those calls answer e_ErrUnsupported.
 */
public final class NativeGraphics {
  private NativeGraphics() {
  }

  /** A path object that is not yet part of a page's content. */
  public static final class NewPath {
    public java.util.List<NativeCommon.PathPoint> path = new java.util.ArrayList<>();
    public int fillMode;
    public int fillColor = 0xFF000000;
    public int strokeColor = 0xFF000000;
    /** null until set: then a path strokes when it was given a stroke colour. */
    public Boolean stroke;
    public boolean strokeColorSet;
    public float lineWidth = 1;
    public int lineCap;
    public int lineJoin;
    public float miterLimit = 10;
    public int blendMode;
  }

  static NewPath obj(long h) {
    return EngineHandles.get(h, NewPath.class);
  }

  public static long PathObject_create() {
    return EngineHandles.put(new NewPath());
  }

  public static void PathObject_setPathData(long jarg1, PathObject jarg2, long jarg3, com.zaltero.sdk.common.Path jarg4) {
    obj(jarg1).path = new java.util.ArrayList<>(NativeCommon.path(jarg3));
  }

  public static void PathObject_setFillMode(long jarg1, PathObject jarg2, int jarg3) {
    obj(jarg1).fillMode = jarg3;
  }

  public static void PathObject_setStrokeState(long jarg1, PathObject jarg2, boolean jarg3) {
    obj(jarg1).stroke = jarg3;
  }

  public static void GraphicsObject_setFillColor(long jarg1, GraphicsObject jarg2, int jarg3) {
    obj(jarg1).fillColor = jarg3;
  }

  public static void GraphicsObject_setStrokeColor(long jarg1, GraphicsObject jarg2, int jarg3) {
    NewPath p = obj(jarg1);
    p.strokeColor = jarg3;
    p.strokeColorSet = true;
  }

  public static void GraphicsObject_setBlendMode(long jarg1, GraphicsObject jarg2, int jarg3) {
    obj(jarg1).blendMode = jarg3;
  }

  public static void GraphicsObject_setGraphState(long jarg1, GraphicsObject jarg2, long jarg3, com.zaltero.sdk.common.GraphState jarg4) {
    NewPath p = obj(jarg1);
    p.lineWidth = EngineHandles.num(jarg3, "line_width").floatValue();
    p.lineCap = EngineHandles.num(jarg3, "line_cap").intValue();
    p.lineJoin = EngineHandles.num(jarg3, "line_join").intValue();
    p.miterLimit = EngineHandles.num(jarg3, "miter_limit").floatValue();
  }

  public static int GraphicsObject_getType(long jarg1, GraphicsObject jarg2) {
    obj(jarg1);
    return GraphicsObject.e_TypePath;
  }

  public static int GraphicsObject_getFillColor(long jarg1, GraphicsObject jarg2) {
    return obj(jarg1).fillColor;
  }
}
