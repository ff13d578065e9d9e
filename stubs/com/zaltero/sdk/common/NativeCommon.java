package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.NativePDF;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;

/**
 * Stand-in of the native engine's common module (Library, Progressive, Renderer): library set-up
 * keeps its settings, progressive jobs run at once, and page rendering is done by PDFBox into the
 * android.graphics.Bitmap handed to the Renderer.
 */
public final class NativeCommon {
  private NativeCommon() {
  }

  /** A step of work a Progressive runs when resumed. */
  public interface Job {
    void run() throws PDFException;
  }

  static final class Progress {
    final Job job;
    boolean done;

    Progress(Job job) {
      this.job = job;
    }
  }

  static final class Render {
    final android.graphics.Bitmap bitmap;
    int colorMode;
    int foreColor = 0xFF000000;
    int backColor = 0xFFFFFFFF;
    int contentFlags = Renderer.e_RenderPage | Renderer.e_RenderAnnot;

    Render(android.graphics.Bitmap bitmap) {
      this.bitmap = bitmap;
    }
  }

  /** Returns the handle of a Progressive that runs job on its first resume. */
  public static long progressive(Job job) {
    return EngineHandles.put(new Progress(job));
  }

  public static int Progressive_resume(long jarg1, Progressive jarg2) throws PDFException {
    Progress p = EngineHandles.get(jarg1, Progress.class);
    if (!p.done) {
      p.done = true;
      p.job.run();
    }
    return Progressive.e_Finished;
  }

  public static int Progressive_getRateOfProgress(long jarg1, Progressive jarg2) {
    return EngineHandles.get(jarg1, Progress.class).done ? 100 : 0;
  }

  // ---- paths: a list of points {x, y, type}

  /** One point of a path. */
  public static final class PathPoint {
    public final float x;
    public final float y;
    public final int type;

    PathPoint(float x, float y, int type) {
      this.x = x;
      this.y = y;
      this.type = type;
    }
  }

  @SuppressWarnings("unchecked")
  public static java.util.List<PathPoint> path(long h) {
    return (java.util.List<PathPoint>) EngineHandles.get(h, java.util.List.class);
  }

  public static boolean add(long path, long point, int type) {
    path(path).add(new PathPoint(EngineHandles.num(point, "x").floatValue(), EngineHandles.num(point, "y").floatValue(), type));
    return true;
  }

  public static long new_Path__SWIG_0() {
    return EngineHandles.put(new java.util.ArrayList<PathPoint>());
  }

  public static boolean Path_moveTo(long jarg1, Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    return add(jarg1, jarg3, Path.e_TypeMoveTo);
  }

  public static boolean Path_lineTo(long jarg1, Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4) {
    return add(jarg1, jarg3, Path.e_TypeLineTo);
  }

  public static boolean Path_cubicBezierTo(long jarg1, Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PointF jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PointF jarg8) {
    return add(jarg1, jarg3, Path.e_TypeBezierTo) && add(jarg1, jarg5, Path.e_TypeBezierTo) && add(jarg1, jarg7, Path.e_TypeBezierTo);
  }

  /** Marks the last point as closing its figure. */
  public static boolean Path_closeFigure(long jarg1, Path jarg2) {
    java.util.List<PathPoint> p = path(jarg1);
    if (p.isEmpty()) return false;
    PathPoint last = p.remove(p.size() - 1);
    int type = last.type == Path.e_TypeBezierTo ? Path.e_TypeBezierToCloseFigure : last.type == Path.e_TypeLineTo ? Path.e_TypeLineToCloseFigure : last.type;
    p.add(new PathPoint(last.x, last.y, type));
    return true;
  }

  public static boolean Path_appendRect(long jarg1, Path jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    float l = EngineHandles.num(jarg3, "left").floatValue(), b = EngineHandles.num(jarg3, "bottom").floatValue();
    float r = EngineHandles.num(jarg3, "right").floatValue(), t = EngineHandles.num(jarg3, "top").floatValue();
    java.util.List<PathPoint> p = path(jarg1);
    p.add(new PathPoint(l, b, Path.e_TypeMoveTo));
    p.add(new PathPoint(r, b, Path.e_TypeLineTo));
    p.add(new PathPoint(r, t, Path.e_TypeLineTo));
    p.add(new PathPoint(l, t, Path.e_TypeLineToCloseFigure));
    return true;
  }

  public static int Path_getPointCount(long jarg1, Path jarg2) {
    return path(jarg1).size();
  }

  public static long Path_getPoint(long jarg1, Path jarg2, int jarg3) {
    PathPoint p = path(jarg1).get(jarg3);
    return EngineHandles.newStruct("x", p.x, "y", p.y);
  }

  public static int Path_getPointType(long jarg1, Path jarg2, int jarg3) {
    return path(jarg1).get(jarg3).type;
  }

  public static void Path_clear(long jarg1, Path jarg2) {
    path(jarg1).clear();
  }

  public static boolean Path_isEmpty(long jarg1, Path jarg2) {
    return path(jarg1).isEmpty();
  }

  // ---- images: frames kept as AWT images

  @SuppressWarnings("unchecked")
  public static java.util.List<BufferedImage> frames(long h) {
    return (java.util.List<BufferedImage>) EngineHandles.get(h, java.util.List.class);
  }

  public static long new_Image__SWIG_0() {
    return EngineHandles.put(new java.util.ArrayList<BufferedImage>());
  }

  public static long new_Image__SWIG_1(String jarg1) throws PDFException {
    try {
      return image(javax.imageio.ImageIO.read(new java.io.File(jarg1)));
    } catch (java.io.IOException e) {
      throw new PDFException(Constants.e_ErrFile);
    }
  }

  public static long new_Image__SWIG_2(byte[] jarg1) throws PDFException {
    try {
      return image(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(jarg1)));
    } catch (java.io.IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  static long image(BufferedImage img) throws PDFException {
    if (img == null) throw new PDFException(Constants.e_ErrFormat);
    java.util.List<BufferedImage> list = new java.util.ArrayList<>();
    list.add(img);
    return EngineHandles.put(list);
  }

  /** Copies the bitmap's pixels into a new frame (the caller may recycle the bitmap after). */
  public static boolean Image_addFrame(long jarg1, Image jarg2, android.graphics.Bitmap jarg3) {
    int w = jarg3.getWidth(), h = jarg3.getHeight();
    int[] pixels = new int[w * h];
    jarg3.getPixels(pixels, 0, w, 0, 0, w, h);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    img.setRGB(0, 0, w, h, pixels, 0, w);
    frames(jarg1).add(img);
    return true;
  }

  public static int Image_getFrameCount(long jarg1, Image jarg2) {
    return frames(jarg1).size();
  }

  public static int Image_getWidth(long jarg1, Image jarg2) {
    return frames(jarg1).isEmpty() ? 0 : frames(jarg1).get(0).getWidth();
  }

  public static int Image_getHeight(long jarg1, Image jarg2) {
    return frames(jarg1).isEmpty() ? 0 : frames(jarg1).get(0).getHeight();
  }

  public static android.graphics.Bitmap Image_getFrameBitmap(long jarg1, Image jarg2, int jarg3) throws PDFException {
    java.util.List<BufferedImage> f = frames(jarg1);
    if (jarg3 < 0 || jarg3 >= f.size()) throw new PDFException(Constants.e_ErrParam);
    BufferedImage img = f.get(jarg3);
    int w = img.getWidth(), h = img.getHeight();
    int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
    return android.graphics.Bitmap.createBitmap(pixels, w, h, android.graphics.Bitmap.Config.ARGB_8888);
  }

  // ---- page ranges: segments (start, end, filter) of page indexes

  public static long new_Range__SWIG_0() {
    return EngineHandles.put(new java.util.ArrayList<int[]>());
  }

  public static long new_Range__SWIG_1(int jarg1) {
    long h = new_Range__SWIG_0();
    Range_addSingle(h, null, jarg1);
    return h;
  }

  public static long new_Range__SWIG_2(int jarg1, int jarg2, int jarg3) {
    long h = new_Range__SWIG_0();
    Range_addSegment(h, null, jarg1, jarg2, jarg3);
    return h;
  }

  @SuppressWarnings("unchecked")
  static java.util.List<int[]> segments(long h) {
    return (java.util.List<int[]>) EngineHandles.get(h, java.util.List.class);
  }

  public static void Range_addSingle(long jarg1, Range jarg2, int jarg3) {
    segments(jarg1).add(new int[] {jarg3, jarg3, Range.e_All});
  }

  public static void Range_addSegment(long jarg1, Range jarg2, int jarg3, int jarg4, int jarg5) {
    segments(jarg1).add(new int[] {Math.min(jarg3, jarg4), Math.max(jarg3, jarg4), jarg5});
  }

  public static int Range_getSegmentCount(long jarg1, Range jarg2) {
    return segments(jarg1).size();
  }

  public static int Range_getSegmentStart(long jarg1, Range jarg2, int jarg3) {
    return segments(jarg1).get(jarg3)[0];
  }

  public static int Range_getSegmentEnd(long jarg1, Range jarg2, int jarg3) {
    return segments(jarg1).get(jarg3)[1];
  }

  public static boolean Range_isEmpty(long jarg1, Range jarg2) {
    return segments(jarg1).isEmpty();
  }

  public static boolean Range_isInRange(long jarg1, Range jarg2, int jarg3) {
    for (int[] seg : segments(jarg1)) if (inSegment(seg, jarg3)) return true;
    return false;
  }

  public static void Range_removeAll(long jarg1, Range jarg2) {
    segments(jarg1).clear();
  }

  static boolean inSegment(int[] seg, int index) {
    if (index < seg[0] || index > seg[1]) return false;
    return seg[2] == Range.e_All || (seg[2] == Range.e_Even) == (index % 2 == 0);
  }

  /** The page indexes a range names, in order; an absent or empty range names all count pages. */
  public static java.util.List<Integer> indexes(long rangeHandle, int count) {
    java.util.List<Integer> out = new java.util.ArrayList<>();
    java.util.List<int[]> segs = rangeHandle == 0 ? null : segments(rangeHandle);
    if (segs == null || segs.isEmpty()) {
      for (int i = 0; i < count; i++) out.add(i);
      return out;
    }
    for (int[] seg : segs) {
      for (int i = seg[0]; i <= seg[1] && i < count; i++) if (i >= 0 && inSegment(seg, i)) out.add(i);
    }
    return out;
  }

  /** No licence key is held for this engine: initialisation refuses with e_ErrInvalidLicense. */
  public static int Library_initialize(String jarg1, String jarg2) {
    return Constants.e_ErrInvalidLicense;
  }

  public static int Library_reinitialize() {
    return Constants.e_ErrInvalidLicense;
  }

  public static boolean Library_hasModuleLicenseRight(int jarg1) {
    return false;
  }

  public static void Library_release() {
  }

  public static String Library_getVersion() {
    return "PDFBox " + org.apache.pdfbox.util.Version.getVersion();
  }

  public static boolean Library_setCacheSize(int jarg1) {
    return true;
  }

  public static boolean Library_enableJavaScript(boolean jarg1) {
    return false;
  }

  public static void Library_enableThreadSafety(boolean jarg1) {
  }

  public static void Library_setLogFile(String jarg1) {
  }

  /** Callbacks handed to the library are kept; the engine calls them when it needs them. */
  static final java.util.Map<String, Object> CALLBACKS = new java.util.concurrent.ConcurrentHashMap<>();

  /** A callback handed to the library under name, or null. */
  public static Object callback(String name) {
    return CALLBACKS.get(name);
  }

  static boolean keep(String name, Object callback) {
    if (callback == null) CALLBACKS.remove(name);
    else CALLBACKS.put(name, callback);
    return true;
  }

  public static boolean Library_setActionCallback(long jarg1, com.zaltero.sdk.ActionCallback jarg2) {
    return keep("action", jarg2);
  }

  public static boolean Library_setDocEventCallback(long jarg1, DocEventCallback jarg2) {
    return keep("docEvent", jarg2);
  }

  public static boolean Library_setNotifierCallback(long jarg1, NotifierCallback jarg2) {
    return keep("notifier", jarg2);
  }

  public static boolean Library_setAnnotIconProviderCallback(long jarg1, com.zaltero.sdk.pdf.annots.IconProviderCallback jarg2) {
    return keep("iconProvider", jarg2);
  }

  public static boolean Library_setFontMapperCallback(long jarg1, FontMapperCallback jarg2) {
    return keep("fontMapper", jarg2);
  }

  public static boolean Library_setTimeStampCallback(long jarg1, com.zaltero.sdk.pdf.TimeStampCallback jarg2) {
    return keep("timeStamp", jarg2);
  }

  public static void Library_registerXFAAppProviderCallback(long jarg1, com.zaltero.sdk.addon.xfa.AppProviderCallback jarg2) {
    keep("xfaAppProvider", jarg2);
  }

  public static boolean Library_registerSecurityCallback(String jarg1, long jarg2, com.zaltero.sdk.pdf.SecurityCallback jarg3) {
    return keep("security:" + jarg1, jarg3);
  }

  public static boolean Library_unregisterSecurityCallback(String jarg1) {
    return keep("security:" + jarg1, null);
  }

  public static boolean Library_registerSignatureCallback(String jarg1, String jarg2, long jarg3, com.zaltero.sdk.pdf.SignatureCallback jarg4) {
    return keep("signature:" + jarg1 + "/" + jarg2, jarg4);
  }

  public static long new_Renderer__SWIG_0(android.graphics.Bitmap jarg1, boolean jarg2) throws PDFException {
    if (jarg1 == null) throw new PDFException(Constants.e_ErrParam);
    return EngineHandles.put(new Render(jarg1));
  }

  public static void Renderer_setColorMode(long jarg1, Renderer jarg2, int jarg3) {
    EngineHandles.get(jarg1, Render.class).colorMode = jarg3;
  }

  public static void Renderer_setMappingModeColors(long jarg1, Renderer jarg2, int jarg3, int jarg4) {
    Render r = EngineHandles.get(jarg1, Render.class);
    r.foreColor = jarg3;
    r.backColor = jarg4;
  }

  public static void Renderer_setRenderContentFlags(long jarg1, Renderer jarg2, int jarg3) {
    EngineHandles.get(jarg1, Render.class).contentFlags = jarg3;
  }

  public static long Renderer_startRender(long jarg1, Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PauseCallback jarg8) throws PDFException {
    Render r = EngineHandles.get(jarg1, Render.class);
    AffineTransform matrix = matrix(jarg5);
    boolean content = (r.contentFlags & Renderer.e_RenderPage) != 0;
    boolean annots = (r.contentFlags & Renderer.e_RenderAnnot) != 0;
    // Form widgets are drawn by the form filler (renderFormControls), as in the engine.
    return progressive(() -> draw(r, (layer, g) -> NativePDF.renderPage(jarg3, g, matrix, content,
        a -> annots && !(a instanceof PDAnnotationWidget))));
  }

  public static AffineTransform matrix(long h) {
    EngineHandles.Struct m = EngineHandles.struct(h);
    return new AffineTransform(num(m, "a"), num(m, "b"), num(m, "c"), num(m, "d"), num(m, "e"), num(m, "f"));
  }

  public static boolean Renderer_renderAnnot(long jarg1, Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6) throws PDFException {
    NativePDF.AnnotRef ref = EngineHandles.get(jarg3, NativePDF.AnnotRef.class);
    long page = EngineHandles.put(ref.page);
    try {
      draw(EngineHandles.get(jarg1, Render.class), (layer, g) -> NativePDF.renderPage(page, g, matrix(jarg5), false,
          a -> a.getCOSObject() == ref.annot.getCOSObject()));
    } finally {
      EngineHandles.free(page);
    }
    return true;
  }

  public static boolean Renderer_renderFormControls(long jarg1, Renderer jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6) throws PDFException {
    renderWidgets(jarg1, jarg3, jarg5);
    return true;
  }

  /** Draws the form widgets of a page through the matrix into the renderer's bitmap. */
  public static void renderWidgets(long renderer, long page, long matrix) throws PDFException {
    draw(EngineHandles.get(renderer, Render.class), (layer, g) -> NativePDF.renderPage(page, g, matrix(matrix), false,
        a -> a instanceof PDAnnotationWidget));
  }

  static float num(EngineHandles.Struct s, String name) {
    Object v = s.get(name);
    return v == null ? 0f : ((Number) v).floatValue();
  }

  interface Painter {
    void paint(BufferedImage layer, Graphics2D g) throws PDFException;
  }

  /**
   * Paints into a transparent layer the size of the bitmap, then lays it over the bitmap's own
   * pixels (the background the caller set first) and writes the result back.
   */
  static void draw(Render r, Painter painter) throws PDFException {
    android.graphics.Bitmap bmp = r.bitmap;
    int w = bmp.getWidth(), h = bmp.getHeight();
    BufferedImage layer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = layer.createGraphics();
    g.setBackground(new Color(0, 0, 0, 0));
    try {
      painter.paint(layer, g);
    } finally {
      g.dispose();
    }
    int[] pixels = new int[w * h];
    bmp.getPixels(pixels, 0, w, 0, 0, w, h);
    BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    out.setRGB(0, 0, w, h, pixels, 0, w);
    Graphics2D og = out.createGraphics();
    og.setComposite(AlphaComposite.SrcOver);
    og.drawImage(layer, 0, 0, null);
    og.dispose();
    out.getRGB(0, 0, w, h, pixels, 0, w);
    if (r.colorMode != Renderer.e_ColorModeNormal) {
      mapColors(pixels, r);
    }
    bmp.setPixels(pixels, 0, w, 0, 0, w, h);
  }

  /** Mapping modes: each pixel's lightness picks a colour between the fore and back colours. */
  static void mapColors(int[] pixels, Render r) {
    for (int i = 0; i < pixels.length; i++) {
      int p = pixels[i];
      float l = (0.299f * ((p >> 16) & 0xFF) + 0.587f * ((p >> 8) & 0xFF) + 0.114f * (p & 0xFF)) / 255f;
      if (r.colorMode == Renderer.e_ColorModeMappingGray) {
        int v = Math.round(l * 255);
        pixels[i] = (p & 0xFF000000) | (v << 16) | (v << 8) | v;
      } else {
        pixels[i] = (p & 0xFF000000) | mix(r.foreColor, r.backColor, l, 16) | mix(r.foreColor, r.backColor, l, 8) | mix(r.foreColor, r.backColor, l, 0);
      }
    }
  }

  private static int mix(int fore, int back, float t, int shift) {
    int f = (fore >> shift) & 0xFF, b = (back >> shift) & 0xFF;
    return Math.round(f + (b - f) * t) << shift;
  }
}
