package com.zaltero.sdk.pdf.graphics;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;
import com.zaltero.sdk.common.fxcrt.NativeFXCRT;
import com.zaltero.sdk.pdf.NativePDF;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the native engine's image objects, done by Apache PDFBox: the image XObjects a page's
 * content draws with "Do" (top level only; inline images and forms are not taken apart), and new
 * image objects. Index, position and hit test work on these image objects alone. Moves, removals
 * and insertions wait for generateContent, which rewrites the page content around each "Do".
 */
public final class NativeImages {
  private NativeImages() {
  }

  /** An image object: its XObject and the matrix mapping the unit square onto the page. */
  public static final class Img {
    final PDDocument pd;
    PDImageXObject x;
    float[] m = {1, 0, 0, 1, 0, 0};
    /** The CTM at its "Do" in the written content; null while the image is not written yet. */
    float[] base;
    Operator op;
    /** Where its "Do" stands in the page's tokens (the parser hands one shared Operator for every "Do"). */
    int at;
    COSName name;
    boolean removed;
    /** For a new image: written first on the page (FIRST), after the page's objects (null), or after this image. */
    Object anchor;

    Img(PDDocument pd) {
      this.pd = pd;
    }
  }

  /** The parsed content of a page and its image objects in content order. */
  static final class PageImages {
    COSBase contents;
    List<Object> tokens;
    float[] endCtm;
    final List<Img> list = new ArrayList<>();
    boolean changed;
  }

  private static final Object FIRST = new Object();
  private static final Map<COSDictionary, PageImages> PAGES = Collections.synchronizedMap(new WeakHashMap<>());

  static Img img(long h) {
    return EngineHandles.get(h, Img.class);
  }

  public static boolean isImage(long h) {
    return EngineHandles.get(h) instanceof Img;
  }

  /** The page's image objects, parsed again when someone else has replaced the page content. */
  static PageImages images(NativePDF.Page p) throws PDFException {
    COSDictionary page = p.pd.getCOSObject();
    COSBase contents = page.getDictionaryObject(COSName.CONTENTS);
    PageImages old = PAGES.get(page);
    if (old != null && old.contents == contents) return old;
    PageImages pi = new PageImages();
    pi.contents = contents;
    try {
      PDFStreamParser parser = new PDFStreamParser(p.pd);
      parser.parse();
      pi.tokens = new ArrayList<>(parser.getTokens());
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
    PDResources res = p.pd.getResources();
    List<float[]> stack = new ArrayList<>();
    float[] ctm = {1, 0, 0, 1, 0, 0};
    int reused = 0;
    for (int i = 0; i < pi.tokens.size(); i++) {
      if (!(pi.tokens.get(i) instanceof Operator)) continue;
      String op = ((Operator) pi.tokens.get(i)).getName();
      if ("q".equals(op)) {
        stack.add(ctm);
      } else if ("Q".equals(op) && !stack.isEmpty()) {
        ctm = stack.remove(stack.size() - 1);
      } else if ("cm".equals(op) && i >= 6) {
        float[] c = new float[6];
        for (int k = 0; k < 6; k++) {
          Object t = pi.tokens.get(i - 6 + k);
          c[k] = t instanceof COSNumber ? ((COSNumber) t).floatValue() : 0;
        }
        ctm = NativeFXCRT.mul(c, ctm);
      } else if ("Do".equals(op) && i >= 1 && pi.tokens.get(i - 1) instanceof COSName && res != null) {
        COSName name = (COSName) pi.tokens.get(i - 1);
        if (!res.isImageXObject(name)) continue;
        // image objects the app already holds keep their identity, in content order
        Img img = old != null && reused < old.list.size() && old.list.get(reused).op != null
            ? old.list.get(reused++) : new Img(p.doc.pd());
        try {
          img.x = (PDImageXObject) res.getXObject(name);
        } catch (IOException e) {
          throw new PDFException(Constants.e_ErrFormat);
        }
        img.name = name;
        img.op = (Operator) pi.tokens.get(i);
        img.at = i;
        img.base = ctm;
        img.m = ctm;
        pi.list.add(img);
      }
    }
    pi.endCtm = ctm;
    if (old != null) {
      for (Img img : old.list) {
        if (img.op == null) pi.list.add(img);
      }
      pi.changed = old.changed;
    }
    PAGES.put(page, pi);
    return pi;
  }

  static List<Img> live(PageImages pi) {
    List<Img> l = new ArrayList<>();
    for (Img img : pi.list) {
      if (!img.removed) l.add(img);
    }
    return l;
  }

  // ---- the page's image objects

  public static int index(NativePDF.Page p, long obj) throws PDFException {
    Object o = EngineHandles.get(obj);
    return live(images(p)).indexOf(o);
  }

  public static long get(NativePDF.Page p, int index) throws PDFException {
    List<Img> l = live(images(p));
    return index < 0 || index >= l.size() ? 0 : EngineHandles.put(l.get(index));
  }

  /** A position is the object it stands at. */
  public static long position(NativePDF.Page p, long obj) throws PDFException {
    return index(p, obj) < 0 ? 0 : EngineHandles.put(img(obj));
  }

  /** Position 0 puts the image first, an image's position right after that image, any other after the page's objects. */
  public static long insert(NativePDF.Page p, long position, long obj) throws PDFException {
    PageImages pi = images(p);
    Img img = img(obj);
    Object at = position == 0 ? null : EngineHandles.get(position);
    img.removed = false;
    img.op = null;
    img.base = null;
    if (position == 0) {
      img.anchor = FIRST;
      pi.list.add(0, img);
    } else if (at instanceof Img && pi.list.contains(at)) {
      img.anchor = at;
      pi.list.add(pi.list.indexOf(at) + 1, img);
    } else {
      img.anchor = null;
      pi.list.add(img);
    }
    pi.changed = true;
    return EngineHandles.put(img);
  }

  public static boolean remove(NativePDF.Page p, long obj) throws PDFException {
    PageImages pi = images(p);
    Object o = EngineHandles.get(obj);
    if (!(o instanceof Img) || !pi.list.contains(o)) return false;
    Img img = (Img) o;
    if (img.op == null) pi.list.remove(img);
    else img.removed = true;
    pi.changed = true;
    return true;
  }

  /** The topmost image whose bounds, widened by the tolerance, hold the point; filter 0 or image. */
  public static long atPoint(NativePDF.Page p, float x, float y, float tolerance, int filter) throws PDFException {
    if (filter != GraphicsObject.e_TypeAll && filter != GraphicsObject.e_TypeImage) return 0;
    List<Img> l = live(images(p));
    for (int i = l.size() - 1; i >= 0; i--) {
      float[] r = rect(l.get(i));
      if (x >= r[0] - tolerance && x <= r[2] + tolerance && y >= r[1] - tolerance && y <= r[3] + tolerance) {
        return EngineHandles.put(l.get(i));
      }
    }
    return 0;
  }

  /** Writes the page content again when its images changed: each "Do" where the image now stands. */
  public static void generate(NativePDF.Page p) throws PDFException {
    PageImages pi = PAGES.get(p.pd.getCOSObject());
    if (pi == null || !pi.changed) return;
    pi = images(p);
    Map<Integer, Img> written = new HashMap<>();
    for (Img img : pi.list) {
      if (img.op != null) written.put(img.at, img);
    }
    List<Object> out = new ArrayList<>();
    emitNew(p, pi, FIRST, new float[] {1, 0, 0, 1, 0, 0}, out);
    for (int i = 0; i < pi.tokens.size(); i++) {
      Object t = pi.tokens.get(i);
      Img img = i + 1 < pi.tokens.size() && t instanceof COSName ? written.get(i + 1) : null;
      if (img == null) {
        out.add(t);
        continue;
      }
      i++;
      float[] base = img.base;
      if (!img.removed) emit(p, img, base, out);
      emitNew(p, pi, img, base, out);
    }
    emitNew(p, pi, null, pi.endCtm, out);
    pi.list.removeIf(img -> img.removed);
    try {
      PDStream stream = new PDStream(p.doc.pd());
      try (OutputStream os = stream.createOutputStream(COSName.FLATE_DECODE)) {
        new ContentStreamWriter(os).writeTokens(out);
      }
      p.pd.setContents(stream);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
    pi.tokens = out;
    pi.contents = p.pd.getCOSObject().getDictionaryObject(COSName.CONTENTS);
    pi.changed = false;
  }

  private static void emitNew(NativePDF.Page p, PageImages pi, Object anchor, float[] base, List<Object> out) {
    for (Img img : pi.list) {
      if (img.op == null && img.anchor == anchor) emit(p, img, base, out);
    }
  }

  /** "/Name Do" as it was, or wrapped in q, cm, Q so that the CTM at the "Do" is the image's matrix. */
  private static void emit(NativePDF.Page p, Img img, float[] base, List<Object> out) {
    if (img.op != null && java.util.Arrays.equals(img.m, base)) {
      out.add(img.name);
      img.at = out.size();
      out.add(img.op);
      return;
    }
    if (p.pd.getResources() == null) p.pd.setResources(new PDResources());
    if (img.name == null || img.op == null) img.name = p.pd.getResources().add(img.x);
    out.add(Operator.getOperator("q"));
    for (float v : NativeFXCRT.mul(img.m, NativeFXCRT.inverse(base))) out.add(new COSFloat(v));
    out.add(Operator.getOperator("cm"));
    out.add(img.name);
    img.op = Operator.getOperator("Do");
    img.at = out.size();
    out.add(img.op);
    out.add(Operator.getOperator("Q"));
    img.base = img.m;
  }

  // ---- one image object

  public static long create(long doc) throws PDFException {
    return EngineHandles.put(new Img(EngineHandles.get(doc, NativePDF.Doc.class).pd()));
  }

  public static void setImage(long obj, long image, int frame) throws PDFException {
    Img img = img(obj);
    List<java.awt.image.BufferedImage> frames = NativeCommon.frames(image);
    if (frame < 0 || frame >= frames.size()) throw new PDFException(Constants.e_ErrParam);
    try {
      img.x = LosslessFactory.createFromImage(img.pd, frames.get(frame));
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static long getStream(long obj) {
    Img img = img(obj);
    return img.x == null ? 0 : EngineHandles.put(img.x.getCOSObject());
  }

  public static void loadStream(long obj, long stream) throws PDFException {
    Object s = EngineHandles.get(stream);
    if (s instanceof org.apache.pdfbox.cos.COSObject) s = ((org.apache.pdfbox.cos.COSObject) s).getObject();
    if (!(s instanceof COSStream)) throw new PDFException(Constants.e_ErrParam);
    try {
      img(obj).x = new PDImageXObject(new PDStream((COSStream) s), null);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static long getMatrix(long obj) {
    float[] v = img(obj).m;
    return EngineHandles.newStruct("a", v[0], "b", v[1], "c", v[2], "d", v[3], "e", v[4], "f", v[5]);
  }

  public static boolean setMatrix(long obj, long matrix) {
    img(obj).m = NativeFXCRT.m(matrix);
    changed(img(obj));
    return true;
  }

  /** The matrix is applied after the image's own. */
  public static boolean transform(long obj, long matrix) {
    Img img = img(obj);
    img.m = NativeFXCRT.mul(img.m, NativeFXCRT.m(matrix));
    changed(img);
    return true;
  }

  private static void changed(Img img) {
    synchronized (PAGES) {
      for (PageImages pi : PAGES.values()) {
        if (pi.list.contains(img)) pi.changed = true;
      }
    }
  }

  /** left, bottom, right, top of the unit square under the matrix. */
  static float[] rect(Img img) {
    float[] m = img.m;
    float[] xs = {m[4], m[0] + m[4], m[2] + m[4], m[0] + m[2] + m[4]};
    float[] ys = {m[5], m[1] + m[5], m[3] + m[5], m[1] + m[3] + m[5]};
    float l = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
    float r = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
    float b = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
    float t = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
    return new float[] {l, b, r, t};
  }

  public static long getRect(long obj) {
    float[] r = rect(img(obj));
    return EngineHandles.newStruct("left", r[0], "bottom", r[1], "right", r[2], "top", r[3]);
  }
}
