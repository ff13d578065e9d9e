package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.pdf.NativePDF;
import com.zaltero.sdk.pdf.interform.NativeInterForm;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in of the native engine's annotation calls, on PDFBox annotations: an Annot handle (and
 * the handle of any subclass) maps to a {@link NativePDF.AnnotRef}, the annotation's dictionary
 * holding its values. Appearances are rebuilt with PDFBox's appearance handlers.
 */
public final class NativeAnnots {
  private NativeAnnots() {
  }

  private static final String[] SUBTYPES = {null, "Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon",
      "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "PSInk", "FileAttachment",
      "Sound", "Movie", "Widget", "Screen", "PrinterMark", "TrapNet", "Watermark", "3D", "Popup", "Redact", "RichMedia"};
  private static final String[] STATES = {null, "Marked", "Unmarked", "Accepted", "Rejected", "Cancelled", "Completed", "None"};

  static NativePDF.AnnotRef ref(long h) {
    return EngineHandles.get(h, NativePDF.AnnotRef.class);
  }

  static COSDictionary dict(long h) {
    return ref(h).annot.getCOSObject();
  }

  static int index(String[] names, String s) {
    for (int i = 1; i < names.length; i++) if (names[i].equals(s)) return i;
    return 0;
  }

  static int rgb(COSArray c) {
    if (c == null || c.size() < 3) {
      if (c != null && c.size() == 1 && c.get(0) instanceof COSNumber) {
        int v = Math.round(((COSNumber) c.get(0)).floatValue() * 255);
        return (v << 16) | (v << 8) | v;
      }
      return 0;
    }
    int r = Math.round(((COSNumber) c.get(0)).floatValue() * 255), g = Math.round(((COSNumber) c.get(1)).floatValue() * 255),
        b = Math.round(((COSNumber) c.get(2)).floatValue() * 255);
    return (r << 16) | (g << 8) | b;
  }

  static PDColor color(int rgb) {
    return new PDColor(new float[] {((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f}, PDDeviceRGB.INSTANCE);
  }

  static PDRectangle rect(long h) {
    EngineHandles.Struct r = EngineHandles.struct(h);
    float l = f(r, "left"), rt = f(r, "right"), b = f(r, "bottom"), t = f(r, "top");
    return new PDRectangle(Math.min(l, rt), Math.min(b, t), Math.abs(rt - l), Math.abs(t - b));
  }

  public static PDRectangle rectangle(long h) {
    return rect(h);
  }

  static float f(EngineHandles.Struct s, String k) {
    Object v = s.get(k);
    return v == null ? 0f : ((Number) v).floatValue();
  }

  static String str(String s) {
    return s == null ? "" : s;
  }

  // ---- page

  /** Creates an annotation of the engine's type on the page, with the given rectangle. */
  public static long createAnnot(long pageHandle, int type, long rectHandle) throws PDFException {
    NativePDF.Page page = NativePDF.page(pageHandle);
    if (type <= 0 || type >= SUBTYPES.length || type == Annot.e_Widget) throw new PDFException(Constants.e_ErrParam);
    COSDictionary d = new COSDictionary();
    d.setItem(COSName.TYPE, COSName.ANNOT);
    d.setName(COSName.SUBTYPE, SUBTYPES[type]);
    try {
      PDAnnotation a = PDAnnotation.createAnnotation(d);
      a.setRectangle(rect(rectHandle));
      a.setPage(page.pd);
      a.setAnnotationName(UUID.randomUUID().toString());
      a.setModifiedDate(java.util.Calendar.getInstance());
      if (a instanceof PDAnnotationMarkup) {
        ((PDAnnotationMarkup) a).setCreationDate(java.util.Calendar.getInstance());
      }
      a.setPrinted(true);
      page.pd.getAnnotations().add(a);
      return EngineHandles.put(new NativePDF.AnnotRef(page, a));
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  /** Puts an annotation dictionary (e.g. one removed before) back on the page. */
  public static long addAnnot(long pageHandle, long dictHandle) throws PDFException {
    NativePDF.Page page = NativePDF.page(pageHandle);
    try {
      PDAnnotation a = PDAnnotation.createAnnotation(EngineHandles.get(dictHandle, COSDictionary.class));
      a.setPage(page.pd);
      page.pd.getAnnotations().add(a);
      return EngineHandles.put(new NativePDF.AnnotRef(page, a));
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static boolean removeAnnot(long pageHandle, long annotHandle) throws PDFException {
    NativePDF.Page page = NativePDF.page(pageHandle);
    COSDictionary target = dict(annotHandle);
    try {
      List<PDAnnotation> list = new java.util.ArrayList<>(page.pd.getAnnotations());
      boolean removed = list.removeIf(a -> a.getCOSObject() == target
          || a instanceof PDAnnotationPopup && ((PDAnnotationPopup) a).getCOSObject().getCOSDictionary(COSName.PARENT) == target);
      page.pd.setAnnotations(list);
      return removed;
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  // ---- Annot

  public static int Annot_getType(long jarg1, Annot jarg2) {
    return index(SUBTYPES, ref(jarg1).annot.getSubtype());
  }

  public static boolean Annot_isMarkup(long jarg1, Annot jarg2) {
    return ref(jarg1).annot instanceof PDAnnotationMarkup;
  }

  public static long Annot_getRect(long jarg1, Annot jarg2) {
    return NativePDF.rect(ref(jarg1).annot.getRectangle());
  }

  public static boolean Annot_move__SWIG_0(long jarg1, Annot jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) {
    return Annot_move__SWIG_1(jarg1, jarg2, jarg3, jarg4, false);
  }

  /** Moves (and scales) the annotation into the rectangle, its points and appearance with it. */
  public static boolean Annot_move__SWIG_1(long jarg1, Annot jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4, boolean jarg5) {
    NativePDF.AnnotRef r = ref(jarg1);
    PDAnnotation a = r.annot;
    PDRectangle from = a.getRectangle(), to = rect(jarg3);
    synchronized (r.page.doc) {
      if (from != null && from.getWidth() > 0 && from.getHeight() > 0) {
        float sx = to.getWidth() / from.getWidth(), sy = to.getHeight() / from.getHeight();
        for (String key : new String[] {"QuadPoints", "L", "Vertices", "CL"}) {
          COSBase v = a.getCOSObject().getDictionaryObject(key);
          if (v instanceof COSArray) mapPoints((COSArray) v, from, to, sx, sy);
        }
        COSBase ink = a.getCOSObject().getDictionaryObject(COSName.INKLIST);
        if (ink instanceof COSArray) {
          for (COSBase path : (COSArray) ink) if (path instanceof COSArray) mapPoints((COSArray) path, from, to, sx, sy);
        }
      }
      a.setRectangle(to);
      a.constructAppearances();
    }
    return true;
  }

  static void mapPoints(COSArray pts, PDRectangle from, PDRectangle to, float sx, float sy) {
    for (int i = 0; i + 1 < pts.size(); i += 2) {
      float x = ((COSNumber) pts.getObject(i)).floatValue(), y = ((COSNumber) pts.getObject(i + 1)).floatValue();
      pts.set(i, new COSFloat(to.getLowerLeftX() + (x - from.getLowerLeftX()) * sx));
      pts.set(i + 1, new COSFloat(to.getLowerLeftY() + (y - from.getLowerLeftY()) * sy));
    }
  }

  public static String Annot_getContent(long jarg1, Annot jarg2) {
    return str(ref(jarg1).annot.getContents());
  }

  public static void Annot_setContent(long jarg1, Annot jarg2, String jarg3) {
    ref(jarg1).annot.setContents(jarg3);
  }

  public static String Annot_getUniqueID(long jarg1, Annot jarg2) {
    return str(ref(jarg1).annot.getAnnotationName());
  }

  public static void Annot_setUniqueID(long jarg1, Annot jarg2, String jarg3) {
    ref(jarg1).annot.setAnnotationName(jarg3);
  }

  public static int Annot_getFlags(long jarg1, Annot jarg2) {
    return ref(jarg1).annot.getAnnotationFlags();
  }

  public static void Annot_setFlags(long jarg1, Annot jarg2, int jarg3) {
    ref(jarg1).annot.setAnnotationFlags(jarg3);
  }

  public static int Annot_getBorderColor(long jarg1, Annot jarg2) {
    return rgb(dict(jarg1).getCOSArray(COSName.C));
  }

  public static void Annot_setBorderColor(long jarg1, Annot jarg2, int jarg3) {
    ref(jarg1).annot.setColor(color(jarg3));
  }

  public static int Annot_getIndex(long jarg1, Annot jarg2) throws PDFException {
    try {
      return ref(jarg1).index();
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static long Annot_getPage(long jarg1, Annot jarg2) {
    return ref(jarg1).pageHandle();
  }

  public static long Annot_getDict(long jarg1, Annot jarg2) {
    return EngineHandles.put(dict(jarg1));
  }

  public static boolean Annot_resetAppearanceStream__SWIG_0(long jarg1, Annot jarg2) throws PDFException {
    NativePDF.AnnotRef r = ref(jarg1);
    // the page renderer reads (and builds missing) appearances under the document's lock
    synchronized (r.page.doc) {
      if (r.annot instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp
          && r.annot.getCOSObject().getCOSDictionary(MK) == null) {
        stampAppearance(r);
      } else {
        r.annot.constructAppearances();
      }
    }
    return true;
  }

  /** A stamp without a picture shows its icon name in capitals inside a rounded frame, in its color. */
  static void stampAppearance(NativePDF.AnnotRef r) throws PDFException {
    try {
      PDRectangle rect = r.annot.getRectangle();
      float w = rect.getWidth(), h = rect.getHeight();
      org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream ap = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream(r.page.doc.pd());
      ap.setBBox(new PDRectangle(w, h));
      ap.setResources(new org.apache.pdfbox.pdmodel.PDResources());
      String name = ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp) r.annot).getName();
      String text = (name == null ? "Draft" : name).toUpperCase(java.util.Locale.ROOT);
      PDColor color = r.annot.getColor() != null ? r.annot.getColor() : color(0xCC0000);
      org.apache.pdfbox.pdmodel.font.PDType1Font font = org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA_BOLD;
      float size = Math.min(h * 0.6f, (w - 8) * 1000f / Math.max(1f, font.getStringWidth(text)));
      try (org.apache.pdfbox.pdmodel.PDAppearanceContentStream cs = new org.apache.pdfbox.pdmodel.PDAppearanceContentStream(ap)) {
        cs.setStrokingColor(color);
        cs.setNonStrokingColor(color);
        cs.setLineWidth(2);
        float c = Math.min(w, h) / 5;
        cs.moveTo(c + 1, 1);
        cs.lineTo(w - c - 1, 1);
        cs.curveTo(w - 1, 1, w - 1, 1, w - 1, c + 1);
        cs.lineTo(w - 1, h - c - 1);
        cs.curveTo(w - 1, h - 1, w - 1, h - 1, w - c - 1, h - 1);
        cs.lineTo(c + 1, h - 1);
        cs.curveTo(1, h - 1, 1, h - 1, 1, h - c - 1);
        cs.lineTo(1, c + 1);
        cs.curveTo(1, 1, 1, 1, c + 1, 1);
        cs.stroke();
        cs.beginText();
        cs.setFont(font, size);
        cs.newLineAtOffset((w - font.getStringWidth(text) * size / 1000) / 2, (h - size * 0.7f) / 2);
        cs.showText(text);
        cs.endText();
      }
      org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary apd = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary();
      apd.setNormalAppearance(ap);
      r.annot.setAppearance(apd);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
  }

  public static boolean Annot_resetAppearanceStream__SWIG_1(long jarg1, Annot jarg2, boolean jarg3) throws PDFException {
    return Annot_resetAppearanceStream__SWIG_0(jarg1, jarg2);
  }

  /** Annotations whose rectangle, grown by tolerance, holds the page point. */
  static java.util.List<PDAnnotation> at(NativePDF.Page page, float x, float y, float tolerance) throws PDFException {
    java.util.List<PDAnnotation> out = new java.util.ArrayList<>();
    try {
      java.util.List<PDAnnotation> all = page.pd.getAnnotations();
      for (int i = all.size() - 1; i >= 0; i--) {
        PDAnnotation a = all.get(i);
        PDRectangle r = a.getRectangle();
        if (r == null || a instanceof PDAnnotationPopup || a.isHidden() || a.isNoView()) continue;
        if (x >= r.getLowerLeftX() - tolerance && x <= r.getUpperRightX() + tolerance
            && y >= r.getLowerLeftY() - tolerance && y <= r.getUpperRightY() + tolerance) {
          out.add(a);
        }
      }
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
    return out;
  }

  /** The topmost annotation at a page point (empty when none is there). */
  public static long annotAtPoint(long pageHandle, long pointHandle, float tolerance, long matrixHandle) throws PDFException {
    NativePDF.Page page = NativePDF.page(pageHandle);
    float x = EngineHandles.num(pointHandle, "x").floatValue(), y = EngineHandles.num(pointHandle, "y").floatValue();
    if (matrixHandle != 0) {
      java.awt.geom.Point2D p;
      try {
        java.awt.geom.AffineTransform m = com.zaltero.sdk.common.NativeCommon.matrix(matrixHandle);
        p = m.inverseTransform(new java.awt.geom.Point2D.Float(x, y), null);
        tolerance = (float) (tolerance / Math.sqrt(Math.abs(m.getDeterminant())));
      } catch (java.awt.geom.NoninvertibleTransformException e) {
        throw new PDFException(Constants.e_ErrParam);
      }
      x = (float) p.getX();
      y = (float) p.getY();
    }
    java.util.List<PDAnnotation> found = at(page, x, y, tolerance);
    return EngineHandles.put(found.isEmpty() ? null : new NativePDF.AnnotRef(page, found.get(0)));
  }

  /** The annotation's rectangle in device space through the display matrix. */
  public static long Annot_getDeviceRect(long jarg1, Annot jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) {
    PDRectangle r = ref(jarg1).annot.getRectangle();
    java.awt.geom.Rectangle2D d = com.zaltero.sdk.common.NativeCommon.matrix(jarg3).createTransformedShape(
        new java.awt.geom.Rectangle2D.Float(r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight())).getBounds2D();
    return EngineHandles.newStruct("left", (int) Math.floor(d.getMinX()), "top", (int) Math.floor(d.getMinY()),
        "right", (int) Math.ceil(d.getMaxX()), "bottom", (int) Math.ceil(d.getMaxY()));
  }

  public static long Annot_getModifiedDateTime(long jarg1, Annot jarg2) {
    return NativePDF.dateTime(ref(jarg1).annot.getModifiedDate() == null ? null : parseDate(ref(jarg1).annot.getModifiedDate()));
  }

  static java.util.Calendar parseDate(String s) {
    return org.apache.pdfbox.util.DateConverter.toCalendar(s);
  }

  public static void Annot_setModifiedDateTime(long jarg1, Annot jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) {
    ref(jarg1).annot.setModifiedDate(NativePDF.calendar(jarg3));
  }

  public static void Markup_setCreationDateTime(long jarg1, Markup jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws PDFException {
    markup(jarg1).setCreationDate(NativePDF.calendar(jarg3));
  }

  private static final String[] BORDER_STYLES = {"S", "D", "U", "B", "I"};

  public static long Annot_getBorderInfo(long jarg1, Annot jarg2) {
    COSDictionary d = dict(jarg1);
    COSDictionary bs = d.getCOSDictionary(COSName.BS);
    COSDictionary be = d.getCOSDictionary(COSName.getPDFName("BE"));
    float width = 1;
    int style = BorderInfo.e_Solid;
    long dashes = EngineHandles.newList();
    if (bs != null) {
      width = bs.getFloat(COSName.W, 1);
      String st = bs.getNameAsString(COSName.S);
      for (int i = 0; i < BORDER_STYLES.length; i++) if (BORDER_STYLES[i].equals(st)) style = i;
      COSArray dash = bs.getCOSArray(COSName.D);
      for (int i = 0; dash != null && i < dash.size(); i++) {
        if (dash.getObject(i) instanceof COSNumber) EngineHandles.add(dashes, EngineHandles.size(dashes), ((COSNumber) dash.getObject(i)).floatValue());
      }
    }
    float cloud = 0;
    if (be != null && "C".equals(be.getNameAsString(COSName.S))) {
      style = BorderInfo.e_Cloudy;
      cloud = be.getFloat(COSName.getPDFName("I"), 0);
    }
    return EngineHandles.newStruct("width", width, "style", style, "cloud_intensity", cloud, "dash_phase", 0f, "dashes", EngineHandles.get(dashes));
  }

  public static void Annot_setBorderInfo(long jarg1, Annot jarg2, long jarg3, BorderInfo jarg4) {
    COSDictionary d = dict(jarg1);
    int style = EngineHandles.num(jarg3, "style").intValue();
    COSDictionary bs = new COSDictionary();
    bs.setItem(COSName.TYPE, COSName.getPDFName("Border"));
    bs.setFloat(COSName.W, EngineHandles.num(jarg3, "width").floatValue());
    bs.setName(COSName.S, style >= 0 && style < BORDER_STYLES.length ? BORDER_STYLES[style] : "S");
    Object dashes = EngineHandles.struct(jarg3).get("dashes");
    if (style == BorderInfo.e_Dashed && dashes instanceof List) {
      COSArray a = new COSArray();
      for (Object o : (List<?>) dashes) a.add(new COSFloat(((Number) o).floatValue()));
      bs.setItem(COSName.D, a);
    }
    d.setItem(COSName.BS, bs);
    if (style == BorderInfo.e_Cloudy) {
      COSDictionary be = new COSDictionary();
      be.setName(COSName.S, "C");
      be.setFloat(COSName.getPDFName("I"), EngineHandles.num(jarg3, "cloud_intensity").floatValue());
      d.setItem(COSName.getPDFName("BE"), be);
    } else {
      d.removeItem(COSName.getPDFName("BE"));
    }
  }

  // ---- Markup and its kinds

  static PDAnnotationMarkup markup(long h) throws PDFException {
    PDAnnotation a = ref(h).annot;
    if (!(a instanceof PDAnnotationMarkup)) throw new PDFException(Constants.e_ErrInvalidType);
    return (PDAnnotationMarkup) a;
  }

  public static String Markup_getTitle(long jarg1, Markup jarg2) throws PDFException {
    return str(markup(jarg1).getTitlePopup());
  }

  public static void Markup_setTitle(long jarg1, Markup jarg2, String jarg3) throws PDFException {
    markup(jarg1).setTitlePopup(jarg3);
  }

  public static String Markup_getSubject(long jarg1, Markup jarg2) throws PDFException {
    return str(markup(jarg1).getSubject());
  }

  public static void Markup_setSubject(long jarg1, Markup jarg2, String jarg3) throws PDFException {
    markup(jarg1).setSubject(jarg3);
  }

  public static String Markup_getIntent(long jarg1, Markup jarg2) throws PDFException {
    COSName it = markup(jarg1).getCOSObject().getCOSName(COSName.IT);
    return it == null ? "" : it.getName();
  }

  public static void Markup_setIntent(long jarg1, Markup jarg2, String jarg3) throws PDFException {
    markup(jarg1).getCOSObject().setName(COSName.IT, jarg3);
  }

  public static float Markup_getOpacity(long jarg1, Markup jarg2) throws PDFException {
    return markup(jarg1).getConstantOpacity();
  }

  public static void Markup_setOpacity(long jarg1, Markup jarg2, float jarg3) throws PDFException {
    markup(jarg1).setConstantOpacity(jarg3);
  }

  /** Adds a state note (review or marked state) replying to this markup. */
  public static long Markup_addStateAnnot(long jarg1, Markup jarg2, String jarg3, int jarg4, int jarg5) throws PDFException {
    NativePDF.AnnotRef parent = ref(jarg1);
    markup(jarg1);
    if (jarg5 <= 0 || jarg5 >= STATES.length || (jarg4 != Markup.e_StateModelMarked && jarg4 != Markup.e_StateModelReview)) {
      throw new PDFException(Constants.e_ErrParam);
    }
    long h = createAnnot(parent.pageHandle(), Annot.e_Note, NativePDF.rect(parent.annot.getRectangle()));
    PDAnnotationMarkup note = markup(h);
    note.setTitlePopup(jarg3);
    note.setInReplyTo(parent.annot);
    note.getCOSObject().setString("StateModel", jarg4 == Markup.e_StateModelMarked ? "Marked" : "Review");
    note.getCOSObject().setString("State", STATES[jarg5]);
    note.setHidden(true);
    return h;
  }

  /** Group of a markup: the head (the annotation others reply to with /RT /Group) and its members. */
  static java.util.List<PDAnnotation> group(long h) throws PDFException {
    NativePDF.AnnotRef r = ref(h);
    COSDictionary d = r.annot.getCOSObject();
    COSDictionary head = COSName.getPDFName("Group").equals(d.getCOSName(COSName.getPDFName("RT")))
        ? d.getCOSDictionary(COSName.getPDFName("IRT")) : d;
    java.util.List<PDAnnotation> out = new java.util.ArrayList<>();
    try {
      for (PDAnnotation a : r.page.pd.getAnnotations()) {
        COSDictionary ad = a.getCOSObject();
        boolean member = COSName.getPDFName("Group").equals(ad.getCOSName(COSName.getPDFName("RT")))
            && ad.getCOSDictionary(COSName.getPDFName("IRT")) == head;
        if (ad == head || member) out.add(a);
      }
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
    return out;
  }

  public static boolean Markup_isGrouped(long jarg1, Markup jarg2) throws PDFException {
    return group(jarg1).size() > 1;
  }

  public static long Markup_getGroupElements(long jarg1, Markup jarg2) throws PDFException {
    NativePDF.AnnotRef r = ref(jarg1);
    long list = EngineHandles.newList();
    java.util.List<PDAnnotation> g = group(jarg1);
    if (g.size() > 1) {
      for (PDAnnotation a : g) EngineHandles.add(list, EngineHandles.size(list), new NativePDF.AnnotRef(r.page, a));
    }
    return list;
  }

  public static String Note_getIconName(long jarg1, Note jarg2) {
    COSName n = dict(jarg1).getCOSName(COSName.NAME);
    return n == null ? "Note" : n.getName();
  }

  public static void Note_setIconName(long jarg1, Note jarg2, String jarg3) {
    dict(jarg1).setName(COSName.NAME, jarg3);
  }

  public static boolean Note_isStateAnnot(long jarg1, Note jarg2) {
    return dict(jarg1).containsKey("StateModel") || dict(jarg1).containsKey("State");
  }

  public static int Note_getStateModel(long jarg1, Note jarg2) {
    String m = dict(jarg1).getString("StateModel");
    return "Marked".equals(m) ? Markup.e_StateModelMarked : Markup.e_StateModelReview;
  }

  public static int Note_getState(long jarg1, Note jarg2) {
    int s = index(STATES, str(dict(jarg1).getString("State")));
    return s == 0 ? Markup.e_StateNone : s;
  }

  public static String Stamp_getIconName(long jarg1, Stamp jarg2) {
    COSName n = dict(jarg1).getCOSName(COSName.NAME);
    return n == null ? "Draft" : n.getName();
  }

  public static void Stamp_setIconName(long jarg1, Stamp jarg2, String jarg3) {
    dict(jarg1).setName(COSName.NAME, jarg3);
  }

  static int fillColor(long h) {
    return rgb(dict(h).getCOSArray(COSName.IC));
  }

  static void setFillColor(long h, int rgb) {
    COSArray a = new COSArray();
    a.setFloatArray(color(rgb).getComponents());
    dict(h).setItem(COSName.IC, a);
  }

  public static int Square_getFillColor(long jarg1, Square jarg2) {
    return fillColor(jarg1);
  }

  public static void Square_setFillColor(long jarg1, Square jarg2, int jarg3) {
    setFillColor(jarg1, jarg3);
  }

  public static int Circle_getFillColor(long jarg1, Circle jarg2) {
    return fillColor(jarg1);
  }

  public static void Circle_setFillColor(long jarg1, Circle jarg2, int jarg3) {
    setFillColor(jarg1, jarg3);
  }

  public static int Polygon_getFillColor(long jarg1, Polygon jarg2) {
    return fillColor(jarg1);
  }

  public static int FreeText_getFillColor(long jarg1, FreeText jarg2) {
    return rgb(dict(jarg1).getCOSArray(COSName.C));
  }

  static long point(COSArray a, int i) {
    return EngineHandles.newStruct("x", ((COSNumber) a.getObject(i)).floatValue(), "y", ((COSNumber) a.getObject(i + 1)).floatValue());
  }

  static COSArray line(long h) throws PDFException {
    COSArray l = dict(h).getCOSArray(COSName.L);
    if (l == null || l.size() < 4) throw new PDFException(Constants.e_ErrInvalidData);
    return l;
  }

  public static long Line_getStartPoint(long jarg1, Line jarg2) throws PDFException {
    return point(line(jarg1), 0);
  }

  public static long Line_getEndPoint(long jarg1, Line jarg2) throws PDFException {
    return point(line(jarg1), 2);
  }

  static void setPoint(long h, int i, long point) throws PDFException {
    COSArray l = dict(h).getCOSArray(COSName.L);
    if (l == null) {
      l = new COSArray();
      for (int k = 0; k < 4; k++) l.add(new org.apache.pdfbox.cos.COSFloat(0));
      dict(h).setItem(COSName.L, l);
    }
    l.set(i, new org.apache.pdfbox.cos.COSFloat(EngineHandles.num(point, "x").floatValue()));
    l.set(i + 1, new org.apache.pdfbox.cos.COSFloat(EngineHandles.num(point, "y").floatValue()));
  }

  public static void Line_setStartPoint(long jarg1, Line jarg2, long jarg3) throws PDFException {
    setPoint(jarg1, 0, jarg3);
  }

  public static void Line_setEndPoint(long jarg1, Line jarg2, long jarg3) throws PDFException {
    setPoint(jarg1, 2, jarg3);
  }

  /** The line's endings (LE): the start stays plain, the end gets the style's PDF name. */
  public static void Line_setLineEndStyle(long jarg1, Line jarg2, int jarg3) throws PDFException {
    COSArray le = new COSArray();
    le.add(COSName.getPDFName("None"));
    le.add(COSName.getPDFName(jarg3 == Line.e_EndingStyleOpenArrow ? "OpenArrow" : "None"));
    dict(jarg1).setItem(COSName.LE, le);
  }

  /** The ink list as a path: each move-to starts a stroke. */
  public static long Ink_getInkList(long jarg1, Ink jarg2) {
    long path = com.zaltero.sdk.common.NativeCommon.new_Path__SWIG_0();
    List<com.zaltero.sdk.common.NativeCommon.PathPoint> points = com.zaltero.sdk.common.NativeCommon.path(path);
    COSArray strokes = dict(jarg1).getCOSArray(COSName.getPDFName("InkList"));
    for (int s = 0; strokes != null && s < strokes.size(); s++) {
      COSArray stroke = (COSArray) strokes.getObject(s);
      for (int i = 0; i + 1 < stroke.size(); i += 2) {
        long pt = point(stroke, i);
        com.zaltero.sdk.common.NativeCommon.add(path, pt, i == 0 ? com.zaltero.sdk.common.Path.e_TypeMoveTo : com.zaltero.sdk.common.Path.e_TypeLineTo);
      }
    }
    return path;
  }

  public static void Ink_setInkList(long jarg1, Ink jarg2, long jarg3) {
    COSArray strokes = new COSArray();
    COSArray stroke = null;
    for (com.zaltero.sdk.common.NativeCommon.PathPoint p : com.zaltero.sdk.common.NativeCommon.path(jarg3)) {
      if (stroke == null || p.type == com.zaltero.sdk.common.Path.e_TypeMoveTo) strokes.add(stroke = new COSArray());
      stroke.add(new org.apache.pdfbox.cos.COSFloat(p.x));
      stroke.add(new org.apache.pdfbox.cos.COSFloat(p.y));
    }
    dict(jarg1).setItem(COSName.getPDFName("InkList"), strokes);
  }

  public static boolean Line_hasCaption(long jarg1, Line jarg2) {
    return dict(jarg1).getBoolean(COSName.getPDFName("Cap"), false);
  }

  static long vertexes(long h) {
    long list = EngineHandles.newList();
    COSArray v = dict(h).getCOSArray(COSName.getPDFName("Vertices"));
    for (int i = 0; v != null && i + 1 < v.size(); i += 2) {
      EngineHandles.add(list, EngineHandles.size(list), EngineHandles.get(point(v, i)));
    }
    return list;
  }

  public static long Polygon_getVertexes(long jarg1, Polygon jarg2) {
    return vertexes(jarg1);
  }

  public static long PolyLine_getVertexes(long jarg1, PolyLine jarg2) {
    return vertexes(jarg1);
  }

  /** QuadPoints as the engine lists them: first two on top, last two at the bottom. */
  public static long TextMarkup_getQuadPoints(long jarg1, TextMarkup jarg2) {
    long list = EngineHandles.newList();
    COSArray q = dict(jarg1).getCOSArray(COSName.getPDFName("QuadPoints"));
    for (int i = 0; q != null && i + 7 < q.size(); i += 8) {
      EngineHandles.add(list, EngineHandles.size(list), EngineHandles.struct(EngineHandles.newStruct(
          "first", EngineHandles.get(point(q, i)), "second", EngineHandles.get(point(q, i + 2)),
          "third", EngineHandles.get(point(q, i + 4)), "fourth", EngineHandles.get(point(q, i + 6)))));
    }
    return list;
  }

  public static void TextMarkup_setQuadPoints(long jarg1, TextMarkup jarg2, long jarg3, QuadPointsArray jarg4) {
    COSArray q = new COSArray();
    float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
    for (Object o : EngineHandles.list(jarg3)) {
      EngineHandles.Struct s = (EngineHandles.Struct) o;
      for (String k : new String[] {"first", "second", "third", "fourth"}) {
        EngineHandles.Struct p = (EngineHandles.Struct) s.get(k);
        float x = p == null ? 0 : f(p, "x"), y = p == null ? 0 : f(p, "y");
        q.add(new COSFloat(x));
        q.add(new COSFloat(y));
        minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
      }
    }
    dict(jarg1).setItem(COSName.getPDFName("QuadPoints"), q);
    if (q.size() > 0) ref(jarg1).annot.setRectangle(new PDRectangle(minX, minY, maxX - minX, maxY - minY));
  }

  public static boolean Popup_getOpenStatus(long jarg1, Popup jarg2) {
    return dict(jarg1).getBoolean(COSName.getPDFName("Open"), false);
  }

  public static void Popup_setOpenStatus(long jarg1, Popup jarg2, boolean jarg3) {
    dict(jarg1).setBoolean(COSName.getPDFName("Open"), jarg3);
  }

  public static long Popup_getParent(long jarg1, Popup jarg2) {
    NativePDF.AnnotRef r = ref(jarg1);
    COSDictionary parent = r.annot.getCOSObject().getCOSDictionary(COSName.PARENT);
    if (parent == null) return EngineHandles.put(null);
    try {
      return EngineHandles.put(new NativePDF.AnnotRef(r.page, PDAnnotation.createAnnotation(parent)));
    } catch (IOException e) {
      return EngineHandles.put(null);
    }
  }

  // ---- image appearances (Screen, Stamp)

  private static final COSName MK = COSName.getPDFName("MK");

  /**
   * Gives the annotation an appearance that shows the image filling its rectangle, turned by
   * degrees counterclockwise; the image is kept in /MK /I so a later turn can redraw it.
   */
  static void imageAppearance(NativePDF.AnnotRef r, org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject image, int degrees) throws PDFException {
    try {
      org.apache.pdfbox.pdmodel.PDDocument pd = r.page.doc.pd();
      PDRectangle rect = r.annot.getRectangle();
      float w = rect.getWidth(), h = rect.getHeight();
      org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream ap = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream(pd);
      ap.setBBox(new PDRectangle(w, h));
      ap.setResources(new org.apache.pdfbox.pdmodel.PDResources());
      boolean turned = ((degrees / 90) % 2) != 0;
      org.apache.pdfbox.util.Matrix m = new org.apache.pdfbox.util.Matrix();
      m.translate(w / 2, h / 2);
      m.rotate(Math.toRadians(degrees));
      m.scale(turned ? h : w, turned ? w : h);
      m.translate(-0.5f, -0.5f);
      try (org.apache.pdfbox.pdmodel.PDAppearanceContentStream cs = new org.apache.pdfbox.pdmodel.PDAppearanceContentStream(ap)) {
        cs.drawImage(image, m);
      }
      org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary apd = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary();
      apd.setNormalAppearance(ap);
      r.annot.setAppearance(apd);
      COSDictionary mk = r.annot.getCOSObject().getCOSDictionary(MK);
      if (mk == null) {
        mk = new COSDictionary();
        r.annot.getCOSObject().setItem(MK, mk);
      }
      mk.setItem(COSName.I, image.getCOSObject());
      mk.setInt(COSName.R, degrees);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
  }

  static org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject xobject(NativePDF.AnnotRef r, java.awt.image.BufferedImage img) throws PDFException {
    try {
      return org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(r.page.doc.pd(), img);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
  }

  static java.awt.image.BufferedImage frame(long image, int index) throws PDFException {
    List<java.awt.image.BufferedImage> frames = com.zaltero.sdk.common.NativeCommon.frames(image);
    if (index < 0 || index >= frames.size()) throw new PDFException(Constants.e_ErrParam);
    return frames.get(index);
  }

  /** Redraws the kept image at a new turn. */
  static void turn(long h, int degrees) throws PDFException {
    NativePDF.AnnotRef r = ref(h);
    COSDictionary mk = r.annot.getCOSObject().getCOSDictionary(MK);
    COSBase img = mk == null ? null : mk.getDictionaryObject(COSName.I);
    if (img instanceof org.apache.pdfbox.cos.COSStream) {
      try {
        imageAppearance(r, new org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject(new org.apache.pdfbox.pdmodel.common.PDStream((org.apache.pdfbox.cos.COSStream) img), null), degrees);
      } catch (IOException e) {
        throw new PDFException(Constants.e_ErrFormat);
      }
    } else {
      if (mk == null) {
        mk = new COSDictionary();
        r.annot.getCOSObject().setItem(MK, mk);
      }
      mk.setInt(COSName.R, degrees);
    }
  }

  static int degrees(long h) {
    COSDictionary mk = dict(h).getCOSDictionary(MK);
    return mk == null ? 0 : ((mk.getInt(COSName.R, 0) % 360) + 360) % 360;
  }

  public static void Screen_setImage(long jarg1, Screen jarg2, long jarg3, com.zaltero.sdk.common.Image jarg4, int jarg5, int jarg6) throws PDFException {
    NativePDF.AnnotRef r = ref(jarg1);
    imageAppearance(r, xobject(r, frame(jarg3, jarg5)), degrees(jarg1));
  }

  /** Screen rotation: the engine's quarter turns (e_Rotation0 .. e_Rotation270). */
  public static void Screen_setRotation(long jarg1, Screen jarg2, int jarg3) throws PDFException {
    if (jarg3 < 0 || jarg3 > 3) throw new PDFException(Constants.e_ErrParam);
    turn(jarg1, jarg3 * 90);
  }

  public static int Screen_getRotation(long jarg1, Screen jarg2) {
    return degrees(jarg1) / 90;
  }

  public static float Screen_getOpacity(long jarg1, Screen jarg2) {
    return dict(jarg1).getFloat(COSName.CA, 1);
  }

  public static void Screen_setOpacity(long jarg1, Screen jarg2, float jarg3) {
    dict(jarg1).setFloat(COSName.CA, jarg3);
  }

  public static String Screen_getTitle(long jarg1, Screen jarg2) {
    return str(dict(jarg1).getString(COSName.T));
  }

  public static void Screen_setTitle(long jarg1, Screen jarg2, String jarg3) {
    dict(jarg1).setString(COSName.T, jarg3);
  }

  public static void Stamp_setBitmap(long jarg1, Stamp jarg2, android.graphics.Bitmap jarg3) throws PDFException {
    long image = com.zaltero.sdk.common.NativeCommon.new_Image__SWIG_0();
    try {
      com.zaltero.sdk.common.NativeCommon.Image_addFrame(image, null, jarg3);
      NativePDF.AnnotRef r = ref(jarg1);
      imageAppearance(r, xobject(r, frame(image, 0)), degrees(jarg1));
    } finally {
      EngineHandles.free(image);
    }
  }

  public static void Stamp_setImage(long jarg1, Stamp jarg2, long jarg3, com.zaltero.sdk.common.Image jarg4, int jarg5, int jarg6) throws PDFException {
    NativePDF.AnnotRef r = ref(jarg1);
    imageAppearance(r, xobject(r, frame(jarg3, jarg5)), degrees(jarg1));
  }

  /** Stamp rotation in degrees, counterclockwise. */
  public static void Stamp_setRotation(long jarg1, Stamp jarg2, int jarg3) throws PDFException {
    turn(jarg1, ((jarg3 % 360) + 360) % 360);
  }

  public static int Stamp_getRotation(long jarg1, Stamp jarg2) {
    return degrees(jarg1);
  }

  public static long FileAttachment_getFileSpec(long jarg1, FileAttachment jarg2) {
    return com.zaltero.sdk.pdf.NativeFileSpec.fileSpecOf(dict(jarg1));
  }

  public static long Link_getAction(long jarg1, Link jarg2) {
    NativePDF.AnnotRef r = ref(jarg1);
    COSDictionary a = r.annot.getCOSObject().getCOSDictionary(COSName.A);
    return EngineHandles.put(a == null ? null : new com.zaltero.sdk.pdf.actions.NativeActions.ActionRef(r.page.doc, a));
  }

  public static long Widget_getField(long jarg1, Widget jarg2) throws PDFException {
    return NativeInterForm.fieldOfWidget(ref(jarg1));
  }
}
