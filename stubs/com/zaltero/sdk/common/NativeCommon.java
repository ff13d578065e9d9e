package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.NativePDF;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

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
    EngineHandles.Struct m = EngineHandles.struct(jarg5);
    AffineTransform matrix = new AffineTransform(num(m, "a"), num(m, "b"), num(m, "c"), num(m, "d"), num(m, "e"), num(m, "f"));
    return progressive(() -> draw(r, (BufferedImage layer, Graphics2D g) -> NativePDF.renderPage(jarg3, g, matrix, r.contentFlags)));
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
