package com.zaltero.sdk.common.fxcrt;

import com.zaltero.sdk.common.EngineHandles;

/**
 * Stand-in of the native engine's value-type maths (Matrix2D, RectF, RectI, PointF): the values
 * live in EngineHandles structs; the arithmetic is plain Java.
 */
public final class NativeFXCRT {
  private NativeFXCRT() {
  }

  public static float[] m(long h) {
    EngineHandles.Struct s = EngineHandles.struct(h);
    return new float[] {g(s, "a"), g(s, "b"), g(s, "c"), g(s, "d"), g(s, "e"), g(s, "f")};
  }

  static float g(EngineHandles.Struct s, String k) {
    Object v = s.get(k);
    return v == null ? 0f : ((Number) v).floatValue();
  }

  static void setM(long h, float[] v) {
    EngineHandles.setFields(h, "a", v[0], "b", v[1], "c", v[2], "d", v[3], "e", v[4], "f", v[5]);
  }

  /** first applied, then second. */
  public static float[] mul(float[] first, float[] second) {
    return new float[] {
        first[0] * second[0] + first[1] * second[2], first[0] * second[1] + first[1] * second[3],
        first[2] * second[0] + first[3] * second[2], first[2] * second[1] + first[3] * second[3],
        first[4] * second[0] + first[5] * second[2] + second[4], first[4] * second[1] + first[5] * second[3] + second[5]};
  }

  static void concat(long h, float[] other, boolean prepended) {
    float[] cur = m(h);
    setM(h, prepended ? mul(other, cur) : mul(cur, other));
  }

  public static float[] inverse(float[] v) {
    float det = v[0] * v[3] - v[1] * v[2];
    if (det == 0) return new float[] {1, 0, 0, 1, 0, 0};
    float a = v[3] / det, b = -v[1] / det, c = -v[2] / det, d = v[0] / det;
    return new float[] {a, b, c, d, -(v[4] * a + v[5] * c), -(v[4] * b + v[5] * d)};
  }

  public static void Matrix2D_set__SWIG_0(long jarg1, Matrix2D jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8) {
    setM(jarg1, new float[] {jarg3, jarg4, jarg5, jarg6, jarg7, jarg8});
  }

  public static void Matrix2D_setIdentity(long jarg1, Matrix2D jarg2) {
    setM(jarg1, new float[] {1, 0, 0, 1, 0, 0});
  }

  public static void Matrix2D_reset(long jarg1, Matrix2D jarg2) {
    Matrix2D_setIdentity(jarg1, jarg2);
  }

  public static boolean Matrix2D_isIdentity(long jarg1, Matrix2D jarg2) {
    float[] v = m(jarg1);
    return v[0] == 1 && v[1] == 0 && v[2] == 0 && v[3] == 1 && v[4] == 0 && v[5] == 0;
  }

  public static void Matrix2D_concat__SWIG_0(long jarg1, Matrix2D jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, boolean jarg9) {
    concat(jarg1, new float[] {jarg3, jarg4, jarg5, jarg6, jarg7, jarg8}, jarg9);
  }

  public static void Matrix2D_concat__SWIG_1(long jarg1, Matrix2D jarg2, long jarg3, Matrix2D jarg4, boolean jarg5) {
    concat(jarg1, m(jarg3), jarg5);
  }

  public static void Matrix2D_setReverse(long jarg1, Matrix2D jarg2, long jarg3, Matrix2D jarg4) {
    setM(jarg1, inverse(m(jarg3)));
  }

  public static void Matrix2D_translate(long jarg1, Matrix2D jarg2, float jarg3, float jarg4, boolean jarg5) {
    concat(jarg1, new float[] {1, 0, 0, 1, jarg3, jarg4}, jarg5);
  }

  public static void Matrix2D_scale(long jarg1, Matrix2D jarg2, float jarg3, float jarg4, boolean jarg5) {
    concat(jarg1, new float[] {jarg3, 0, 0, jarg4, 0, 0}, jarg5);
  }

  public static void Matrix2D_rotate(long jarg1, Matrix2D jarg2, float jarg3, boolean jarg4) {
    float cos = (float) Math.cos(jarg3), sin = (float) Math.sin(jarg3);
    concat(jarg1, new float[] {cos, sin, -sin, cos, 0, 0}, jarg4);
  }

  static float[] point(float[] v, float x, float y) {
    return new float[] {v[0] * x + v[2] * y + v[4], v[1] * x + v[3] * y + v[5]};
  }

  public static void Matrix2D_transformRect__SWIG_0(long jarg1, Matrix2D jarg2, long jarg3, RectF jarg4) {
    float[] v = m(jarg1);
    EngineHandles.Struct r = EngineHandles.struct(jarg3);
    float[] p1 = point(v, g(r, "left"), g(r, "top")), p2 = point(v, g(r, "right"), g(r, "bottom"));
    float[] p3 = point(v, g(r, "left"), g(r, "bottom")), p4 = point(v, g(r, "right"), g(r, "top"));
    float minX = Math.min(Math.min(p1[0], p2[0]), Math.min(p3[0], p4[0])), maxX = Math.max(Math.max(p1[0], p2[0]), Math.max(p3[0], p4[0]));
    float minY = Math.min(Math.min(p1[1], p2[1]), Math.min(p3[1], p4[1])), maxY = Math.max(Math.max(p1[1], p2[1]), Math.max(p3[1], p4[1]));
    EngineHandles.setFields(jarg3, "left", minX, "right", maxX, "bottom", minY, "top", maxY);
  }

  public static float Matrix2D_transformXDistance__SWIG_0(long jarg1, Matrix2D jarg2, float jarg3) {
    float[] v = m(jarg1);
    return (float) Math.hypot(v[0] * jarg3, v[1] * jarg3);
  }

  public static float Matrix2D_transformYDistance__SWIG_0(long jarg1, Matrix2D jarg2, float jarg3) {
    float[] v = m(jarg1);
    return (float) Math.hypot(v[2] * jarg3, v[3] * jarg3);
  }

  public static float Matrix2D_transformDistance__SWIG_2(long jarg1, Matrix2D jarg2, float jarg3) {
    float[] v = m(jarg1);
    float x = (float) Math.hypot(v[0], v[1]), y = (float) Math.hypot(v[2], v[3]);
    return jarg3 * (float) Math.sqrt(x * y);
  }

  // RectF: y grows upward, so a normal rect has top > bottom.

  public static float RectF_width(long jarg1, RectF jarg2) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1);
    return g(r, "right") - g(r, "left");
  }

  public static float RectF_height(long jarg1, RectF jarg2) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1);
    return g(r, "top") - g(r, "bottom");
  }

  public static void RectF_normalize(long jarg1, RectF jarg2) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1);
    float l = g(r, "left"), rt = g(r, "right"), b = g(r, "bottom"), t = g(r, "top");
    EngineHandles.setFields(jarg1, "left", Math.min(l, rt), "right", Math.max(l, rt), "bottom", Math.min(b, t), "top", Math.max(b, t));
  }

  public static void RectF_reset(long jarg1, RectF jarg2) {
    EngineHandles.setFields(jarg1, "left", 0f, "right", 0f, "bottom", 0f, "top", 0f);
  }

  public static void RectF_union(long jarg1, RectF jarg2, long jarg3, RectF jarg4) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1), o = EngineHandles.struct(jarg3);
    EngineHandles.setFields(jarg1, "left", Math.min(g(r, "left"), g(o, "left")), "right", Math.max(g(r, "right"), g(o, "right")),
        "bottom", Math.min(g(r, "bottom"), g(o, "bottom")), "top", Math.max(g(r, "top"), g(o, "top")));
  }

  public static void RectF_intersect(long jarg1, RectF jarg2, long jarg3, RectF jarg4) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1), o = EngineHandles.struct(jarg3);
    float l = Math.max(g(r, "left"), g(o, "left")), rt = Math.min(g(r, "right"), g(o, "right"));
    float b = Math.max(g(r, "bottom"), g(o, "bottom")), t = Math.min(g(r, "top"), g(o, "top"));
    if (l > rt || b > t) l = rt = b = t = 0;
    EngineHandles.setFields(jarg1, "left", l, "right", rt, "bottom", b, "top", t);
  }

  public static boolean RectF_contains__SWIG_1(long jarg1, RectF jarg2, float jarg3, float jarg4) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1);
    return jarg3 >= g(r, "left") && jarg3 <= g(r, "right") && jarg4 >= g(r, "bottom") && jarg4 <= g(r, "top");
  }

  public static boolean RectF_contains__SWIG_0(long jarg1, RectF jarg2, long jarg3, RectF jarg4) {
    EngineHandles.Struct o = EngineHandles.struct(jarg3);
    return RectF_contains__SWIG_1(jarg1, jarg2, g(o, "left"), g(o, "bottom")) && RectF_contains__SWIG_1(jarg1, jarg2, g(o, "right"), g(o, "top"));
  }

  public static void RectF_translate(long jarg1, RectF jarg2, float jarg3, float jarg4) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1);
    EngineHandles.setFields(jarg1, "left", g(r, "left") + jarg3, "right", g(r, "right") + jarg3, "bottom", g(r, "bottom") + jarg4, "top", g(r, "top") + jarg4);
  }

  public static void RectF_inflate__SWIG_0(long jarg1, RectF jarg2, float jarg3, float jarg4) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1);
    EngineHandles.setFields(jarg1, "left", g(r, "left") - jarg3, "right", g(r, "right") + jarg3, "bottom", g(r, "bottom") - jarg4, "top", g(r, "top") + jarg4);
  }

  public static void RectF_inflate__SWIG_1(long jarg1, RectF jarg2, float jarg3, float jarg4, float jarg5, float jarg6) {
    EngineHandles.Struct r = EngineHandles.struct(jarg1);
    EngineHandles.setFields(jarg1, "left", g(r, "left") - jarg3, "bottom", g(r, "bottom") - jarg4, "right", g(r, "right") + jarg5, "top", g(r, "top") + jarg6);
  }

  public static void RectF_inflate__SWIG_2(long jarg1, RectF jarg2, long jarg3, RectF jarg4) {
    EngineHandles.Struct o = EngineHandles.struct(jarg3);
    RectF_inflate__SWIG_1(jarg1, jarg2, g(o, "left"), g(o, "bottom"), g(o, "right"), g(o, "top"));
  }

  public static void RectF_deflate__SWIG_1(long jarg1, RectF jarg2, float jarg3, float jarg4, float jarg5, float jarg6) {
    RectF_inflate__SWIG_1(jarg1, jarg2, -jarg3, -jarg4, -jarg5, -jarg6);
  }

  public static void RectF_deflate__SWIG_0(long jarg1, RectF jarg2, float jarg3, float jarg4) {
    RectF_inflate__SWIG_0(jarg1, jarg2, -jarg3, -jarg4);
  }

  public static void RectF_transform(long jarg1, RectF jarg2, long jarg3, Matrix2D jarg4) {
    Matrix2D_transformRect__SWIG_0(jarg3, jarg4, jarg1, jarg2);
  }

  // RectI: device space, y grows downward, so a normal rect has top < bottom.

  static int[] ri(long h) {
    return new int[] {EngineHandles.num(h, "left").intValue(), EngineHandles.num(h, "top").intValue(),
        EngineHandles.num(h, "right").intValue(), EngineHandles.num(h, "bottom").intValue()};
  }

  static void setRI(long h, int l, int t, int r, int b) {
    EngineHandles.setFields(h, "left", l, "top", t, "right", r, "bottom", b);
  }

  public static int RectI_width(long jarg1, RectI jarg2) {
    int[] r = ri(jarg1);
    return r[2] - r[0];
  }

  public static int RectI_height(long jarg1, RectI jarg2) {
    int[] r = ri(jarg1);
    return r[3] - r[1];
  }

  public static boolean RectI_valid(long jarg1, RectI jarg2) {
    int[] r = ri(jarg1);
    return r[0] <= r[2] && r[1] <= r[3];
  }

  public static void RectI_normalize(long jarg1, RectI jarg2) {
    int[] r = ri(jarg1);
    setRI(jarg1, Math.min(r[0], r[2]), Math.min(r[1], r[3]), Math.max(r[0], r[2]), Math.max(r[1], r[3]));
  }

  public static void RectI_offset(long jarg1, RectI jarg2, int jarg3, int jarg4) {
    int[] r = ri(jarg1);
    setRI(jarg1, r[0] + jarg3, r[1] + jarg4, r[2] + jarg3, r[3] + jarg4);
  }

  public static void RectI_union(long jarg1, RectI jarg2, long jarg3, RectI jarg4) {
    int[] r = ri(jarg1), o = ri(jarg3);
    setRI(jarg1, Math.min(r[0], o[0]), Math.min(r[1], o[1]), Math.max(r[2], o[2]), Math.max(r[3], o[3]));
  }

  public static void RectI_intersect__SWIG_1(long jarg1, RectI jarg2, int jarg3, int jarg4, int jarg5, int jarg6) {
    int[] r = ri(jarg1);
    int l = Math.max(r[0], jarg3), t = Math.max(r[1], jarg4), rt = Math.min(r[2], jarg5), b = Math.min(r[3], jarg6);
    if (l > rt || t > b) l = t = rt = b = 0;
    setRI(jarg1, l, t, rt, b);
  }

  public static void RectI_intersect__SWIG_0(long jarg1, RectI jarg2, long jarg3, RectI jarg4) {
    int[] o = ri(jarg3);
    RectI_intersect__SWIG_1(jarg1, jarg2, o[0], o[1], o[2], o[3]);
  }

  public static boolean RectI_contains__SWIG_1(long jarg1, RectI jarg2, int jarg3, int jarg4) {
    int[] r = ri(jarg1);
    return jarg3 >= r[0] && jarg3 < r[2] && jarg4 >= r[1] && jarg4 < r[3];
  }

  public static boolean RectI_contains__SWIG_0(long jarg1, RectI jarg2, long jarg3, RectI jarg4) {
    int[] r = ri(jarg1), o = ri(jarg3);
    return o[0] >= r[0] && o[2] <= r[2] && o[1] >= r[1] && o[3] <= r[3];
  }

  public static void Point_set__SWIG_0(long jarg1, Point jarg2, int jarg3, int jarg4) {
    EngineHandles.setFields(jarg1, "x", jarg3, "y", jarg4);
  }

  public static void Point_set__SWIG_1(long jarg1, Point jarg2, long jarg3, Point jarg4) {
    Point_set__SWIG_0(jarg1, jarg2, EngineHandles.num(jarg3, "x").intValue(), EngineHandles.num(jarg3, "y").intValue());
  }

  public static void Point_reset(long jarg1, Point jarg2) {
    Point_set__SWIG_0(jarg1, jarg2, 0, 0);
  }

  public static void Point_add(long jarg1, Point jarg2, int jarg3, int jarg4) {
    Point_set__SWIG_0(jarg1, jarg2, EngineHandles.num(jarg1, "x").intValue() + jarg3, EngineHandles.num(jarg1, "y").intValue() + jarg4);
  }

  public static void Point_subtract(long jarg1, Point jarg2, int jarg3, int jarg4) {
    Point_add(jarg1, jarg2, -jarg3, -jarg4);
  }

  public static void PointF_set__SWIG_1(long jarg1, PointF jarg2, long jarg3, PointF jarg4) {
    PointF_set__SWIG_0(jarg1, jarg2, EngineHandles.num(jarg3, "x").floatValue(), EngineHandles.num(jarg3, "y").floatValue());
  }

  public static void Matrix2D_set__SWIG_1(long jarg1, Matrix2D jarg2, float[] jarg3) {
    setM(jarg1, jarg3);
  }

  public static void Matrix2D_copy(long jarg1, Matrix2D jarg2, long jarg3, Matrix2D jarg4) {
    setM(jarg1, m(jarg3));
  }

  public static void PointF_set__SWIG_0(long jarg1, PointF jarg2, float jarg3, float jarg4) {
    EngineHandles.setFields(jarg1, "x", jarg3, "y", jarg4);
  }

  public static void PointF_reset(long jarg1, PointF jarg2) {
    PointF_set__SWIG_0(jarg1, jarg2, 0, 0);
  }

  public static void PointF_add(long jarg1, PointF jarg2, float jarg3, float jarg4) {
    EngineHandles.Struct p = EngineHandles.struct(jarg1);
    PointF_set__SWIG_0(jarg1, jarg2, g(p, "x") + jarg3, g(p, "y") + jarg4);
  }

  public static void PointF_subtract(long jarg1, PointF jarg2, float jarg3, float jarg4) {
    PointF_add(jarg1, jarg2, -jarg3, -jarg4);
  }

  /** Base PauseCallback never pauses; a subclass answers through its override. */
  public static boolean PauseCallback_needToPauseNow(long jarg1, PauseCallback jarg2) {
    return false;
  }
}
