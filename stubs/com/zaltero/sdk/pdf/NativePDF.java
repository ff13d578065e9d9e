package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in of the native engine's PDF document and page calls, done by Apache PDFBox: a PDFDoc
 * handle maps to a {@link Doc} holding the PDDocument, a PDFPage handle to a {@link Page}.
 */
public final class NativePDF {
  private NativePDF() {
  }

  /** The engine's document: its source, and the PDDocument once loaded. */
  public static final class Doc {
    String path;
    byte[] bytes;
    FileReaderCallback reader;
    PDDocument pd;
    int passwordType = PDFDoc.e_PwdInvalid;

    public PDDocument pd() throws PDFException {
      if (pd == null) throw new PDFException(Constants.e_ErrNotLoaded);
      return pd;
    }
  }

  /** A page of a loaded document. */
  public static final class Page {
    final Doc doc;
    final PDPage pd;
    boolean parsed;

    Page(Doc doc, PDPage pd) {
      this.doc = doc;
      this.pd = pd;
    }

    int index() {
      return doc.pd.getPages().indexOf(pd);
    }
  }

  /** An outline node (the root is the document outline, possibly absent). */
  static final class Mark {
    final Doc doc;
    final PDOutlineNode node;

    Mark(Doc doc, PDOutlineNode node) {
      this.doc = doc;
      this.node = node;
    }
  }

  static Doc doc(long h) {
    return EngineHandles.get(h, Doc.class);
  }

  static Page page(long h) {
    return EngineHandles.get(h, Page.class);
  }

  static PDFException error(int code) {
    return new PDFException(code);
  }

  // ---- document

  public static long new_PDFDoc__SWIG_0() {
    Doc d = new Doc();
    d.pd = new PDDocument();
    d.passwordType = PDFDoc.e_PwdNoPassword;
    return EngineHandles.put(d);
  }

  public static long new_PDFDoc__SWIG_1(String jarg1) throws PDFException {
    if (jarg1 == null || !new File(jarg1).isFile()) throw error(Constants.e_ErrFile);
    Doc d = new Doc();
    d.path = jarg1;
    return EngineHandles.put(d);
  }

  public static long new_PDFDoc__SWIG_2(byte[] jarg1) throws PDFException {
    if (jarg1 == null || jarg1.length == 0) throw error(Constants.e_ErrParam);
    Doc d = new Doc();
    d.bytes = jarg1;
    return EngineHandles.put(d);
  }

  public static long new_PDFDoc__SWIG_3(long jarg1, FileReaderCallback jarg2, boolean jarg3) throws PDFException {
    if (jarg2 == null) throw error(Constants.e_ErrParam);
    Doc d = new Doc();
    d.reader = jarg2;
    return EngineHandles.put(d);
  }

  public static void delete_PDFDoc(long jarg1) {
    Object o = EngineHandles.get(jarg1);
    EngineHandles.free(jarg1);
    if (o instanceof Doc && ((Doc) o).pd != null) {
      try {
        ((Doc) o).pd.close();
      } catch (IOException ignored) {
        // nothing left to release
      }
      ((Doc) o).pd = null;
    }
  }

  /** Loads the document with the password; returns the engine's error code (0 on success). */
  static int load(Doc d, byte[] password) {
    if (d.pd != null) return Constants.e_ErrSuccess;
    String pwd = password == null ? "" : new String(password, StandardCharsets.ISO_8859_1);
    try {
      byte[] data = d.bytes;
      if (d.reader != null) data = readAll(d.reader);
      PDDocument pd = d.path != null ? PDDocument.load(new File(d.path), pwd, MemoryUsageSetting.setupMainMemoryOnly())
          : PDDocument.load(data, pwd);
      d.pd = pd;
      if (!pd.isEncrypted()) d.passwordType = PDFDoc.e_PwdNoPassword;
      else d.passwordType = pd.getCurrentAccessPermission().isOwnerPermission() ? PDFDoc.e_PwdOwner : PDFDoc.e_PwdUser;
      return Constants.e_ErrSuccess;
    } catch (InvalidPasswordException e) {
      return Constants.e_ErrPassword;
    } catch (IOException e) {
      String m = String.valueOf(e.getMessage());
      if (m.contains("security handler") || m.contains("SecurityHandler")) return Constants.e_ErrSecurityHandler;
      return d.path != null && !new File(d.path).canRead() ? Constants.e_ErrFile : Constants.e_ErrFormat;
    }
  }

  static byte[] readAll(FileReaderCallback reader) throws IOException {
    int size = reader.getSize();
    byte[] all = new byte[size];
    int chunk = 1 << 16;
    for (int pos = 0; pos < size; pos += chunk) {
      int n = Math.min(chunk, size - pos);
      byte[] buf = new byte[n];
      if (!reader.readBlock(buf, pos, n)) throw new IOException("read failed at " + pos);
      System.arraycopy(buf, 0, all, pos, n);
    }
    return all;
  }

  public static int PDFDoc_load(long jarg1, PDFDoc jarg2, byte[] jarg3) {
    return load(doc(jarg1), jarg3);
  }

  public static int PDFDoc_loadW(long jarg1, PDFDoc jarg2, String jarg3) {
    return load(doc(jarg1), jarg3 == null ? null : jarg3.getBytes(StandardCharsets.UTF_8));
  }

  public static long PDFDoc_startLoad(long jarg1, PDFDoc jarg2, byte[] jarg3, boolean jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) {
    Doc d = doc(jarg1);
    return NativeCommon.progressive(() -> {
      int code = load(d, jarg3);
      if (code != Constants.e_ErrSuccess) throw error(code);
    });
  }

  public static long PDFDoc_startLoadW(long jarg1, PDFDoc jarg2, String jarg3, boolean jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) {
    return PDFDoc_startLoad(jarg1, jarg2, jarg3 == null ? null : jarg3.getBytes(StandardCharsets.UTF_8), jarg4, jarg5, jarg6);
  }

  public static boolean PDFDoc_isEmpty(long jarg1, PDFDoc jarg2) {
    return !(EngineHandles.get(jarg1) instanceof Doc);
  }

  public static int PDFDoc_getPageCount(long jarg1, PDFDoc jarg2) throws PDFException {
    return doc(jarg1).pd().getNumberOfPages();
  }

  public static long PDFDoc_getPage(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    Doc d = doc(jarg1);
    if (jarg3 < 0 || jarg3 >= d.pd().getNumberOfPages()) throw error(Constants.e_ErrParam);
    return EngineHandles.put(new Page(d, d.pd.getPage(jarg3)));
  }

  public static long PDFDoc_getPageBasicInfo(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    Doc d = doc(jarg1);
    if (jarg3 < 0 || jarg3 >= d.pd().getNumberOfPages()) throw error(Constants.e_ErrParam);
    PDPage p = d.pd.getPage(jarg3);
    PDRectangle box = p.getCropBox();
    return EngineHandles.newStruct("width", box.getWidth(), "height", box.getHeight(), "rotation", rotation(p));
  }

  public static boolean PDFDoc_isXFA(long jarg1, PDFDoc jarg2) throws PDFException {
    PDAcroForm form = doc(jarg1).pd().getDocumentCatalog().getAcroForm();
    return form != null && form.hasXFA();
  }

  /** Wrapper documents are this product's own container format; PDFBox opens plain PDF only. */
  public static boolean PDFDoc_isWrapper(long jarg1, PDFDoc jarg2) throws PDFException {
    doc(jarg1).pd();
    return false;
  }

  public static int PDFDoc_getWrapperType(long jarg1, PDFDoc jarg2) throws PDFException {
    doc(jarg1).pd();
    return PDFDoc.e_WrapperNone;
  }

  public static int PDFDoc_getWrapperOffset(long jarg1, PDFDoc jarg2) throws PDFException {
    doc(jarg1).pd();
    return 0;
  }

  public static boolean PDFDoc_isEncrypted(long jarg1, PDFDoc jarg2) throws PDFException {
    return doc(jarg1).pd().isEncrypted();
  }

  public static int PDFDoc_getEncryptionType(long jarg1, PDFDoc jarg2) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    if (!pd.isEncrypted()) return PDFDoc.e_EncryptNone;
    PDEncryption enc = pd.getEncryption();
    String filter = enc.getFilter();
    if ("Standard".equals(filter)) return PDFDoc.e_EncryptPassword;
    if ("Adobe.PubSec".equals(filter)) return PDFDoc.e_EncryptCertificate;
    if ("MicrosoftIRMServices".equals(filter)) return PDFDoc.e_EncryptRMS;
    return PDFDoc.e_EncryptCustom;
  }

  public static int PDFDoc_getPasswordType(long jarg1, PDFDoc jarg2) throws PDFException {
    Doc d = doc(jarg1);
    d.pd();
    return d.passwordType;
  }

  public static int PDFDoc_getUserPermissions(long jarg1, PDFDoc jarg2) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    return pd.isEncrypted() ? pd.getEncryption().getPermissions() : 0xFFFFFFFC;
  }

  public static boolean PDFDoc_isOwnerPassword__SWIG_1(long jarg1, PDFDoc jarg2, String jarg3) throws PDFException {
    return checkPassword(doc(jarg1), jarg3, true);
  }

  public static boolean PDFDoc_isUserPassword__SWIG_1(long jarg1, PDFDoc jarg2, String jarg3) throws PDFException {
    return checkPassword(doc(jarg1), jarg3, false);
  }

  public static boolean PDFDoc_isOwnerPassword__SWIG_0(long jarg1, PDFDoc jarg2, byte[] jarg3) throws PDFException {
    return checkPassword(doc(jarg1), jarg3 == null ? "" : new String(jarg3, StandardCharsets.ISO_8859_1), true);
  }

  public static boolean PDFDoc_isUserPassword__SWIG_0(long jarg1, PDFDoc jarg2, byte[] jarg3) throws PDFException {
    return checkPassword(doc(jarg1), jarg3 == null ? "" : new String(jarg3, StandardCharsets.ISO_8859_1), false);
  }

  /** Opens the source again with the password to see which kind of password it is. */
  static boolean checkPassword(Doc d, String password, boolean owner) throws PDFException {
    if (!d.pd().isEncrypted()) return false;
    try {
      byte[] data = d.reader != null ? readAll(d.reader) : d.bytes;
      try (PDDocument pd = d.path != null ? PDDocument.load(new File(d.path), password) : PDDocument.load(data, password)) {
        return pd.getCurrentAccessPermission().isOwnerPermission() == owner;
      }
    } catch (InvalidPasswordException e) {
      return false;
    } catch (IOException e) {
      throw error(Constants.e_ErrFile);
    }
  }

  public static int PDFDoc_getFileVersion(long jarg1, PDFDoc jarg2) throws PDFException {
    return Math.round(doc(jarg1).pd().getVersion() * 10);
  }

  public static boolean PDFDoc_hasForm(long jarg1, PDFDoc jarg2) throws PDFException {
    PDAcroForm form = doc(jarg1).pd().getDocumentCatalog().getAcroForm();
    return form != null && !form.getFields().isEmpty();
  }

  public static boolean PDFDoc_isTaggedPDF(long jarg1, PDFDoc jarg2) throws PDFException {
    return doc(jarg1).pd().getDocumentCatalog().getStructureTreeRoot() != null;
  }

  public static boolean PDFDoc_isLinearized(long jarg1, PDFDoc jarg2) throws PDFException {
    Doc d = doc(jarg1);
    d.pd();
    byte[] head = new byte[1024];
    int n = 0;
    try {
      if (d.bytes != null) {
        n = Math.min(head.length, d.bytes.length);
        System.arraycopy(d.bytes, 0, head, 0, n);
      } else if (d.path != null) {
        try (java.io.InputStream in = new java.io.FileInputStream(d.path)) {
          n = Math.max(0, in.read(head));
        }
      }
    } catch (IOException e) {
      throw error(Constants.e_ErrFile);
    }
    return new String(head, 0, n, StandardCharsets.ISO_8859_1).contains("/Linearized");
  }

  public static int PDFDoc_getFileSize(long jarg1, PDFDoc jarg2) throws PDFException {
    Doc d = doc(jarg1);
    if (d.path != null) return (int) new File(d.path).length();
    if (d.bytes != null) return d.bytes.length;
    return d.reader != null ? d.reader.getSize() : 0;
  }

  public static String PDFDoc_getPageText(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    if (jarg3 < 0 || jarg3 >= pd.getNumberOfPages()) throw error(Constants.e_ErrParam);
    try {
      PDFTextStripper stripper = new PDFTextStripper();
      stripper.setStartPage(jarg3 + 1);
      stripper.setEndPage(jarg3 + 1);
      return stripper.getText(pd);
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
    }
  }

  public static boolean PDFDoc_removeSecurity(long jarg1, PDFDoc jarg2) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    if (!pd.isEncrypted()) return false;
    if (!pd.getCurrentAccessPermission().isOwnerPermission()) throw error(Constants.e_ErrNoRights);
    pd.setAllSecurityToBeRemoved(true);
    return true;
  }

  // ---- save

  static void save(Doc d, OutputStream out, int flags) throws PDFException {
    try {
      PDDocument pd = d.pd();
      if (pd.isEncrypted() && !pd.getCurrentAccessPermission().isOwnerPermission()) {
        throw error(Constants.e_ErrNoRights);
      }
      pd.save(out);
    } catch (IOException e) {
      throw error(Constants.e_ErrFile);
    }
  }

  public static boolean PDFDoc_saveAs(long jarg1, PDFDoc jarg2, String jarg3, int jarg4) throws PDFException {
    Doc d = doc(jarg1);
    if (jarg3 == null || jarg3.isEmpty()) throw error(Constants.e_ErrParam);
    File target = new File(jarg3);
    // Saving over the open file: write a copy first, since PDFBox still reads from the source.
    File tmp = new File(target.getPath() + ".saving");
    try (OutputStream out = new FileOutputStream(tmp)) {
      save(d, out, jarg4);
    } catch (IOException e) {
      tmp.delete();
      throw error(Constants.e_ErrFile);
    }
    try {
      Files.move(tmp.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw error(Constants.e_ErrFile);
    }
    return true;
  }

  public static long PDFDoc_startSaveAs__SWIG_0(long jarg1, PDFDoc jarg2, String jarg3, int jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6) {
    return NativeCommon.progressive(() -> PDFDoc_saveAs(jarg1, jarg2, jarg3, jarg4));
  }

  public static long PDFDoc_startSaveAs__SWIG_1(long jarg1, PDFDoc jarg2, long jarg3, FileWriterCallback jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.PauseCallback jarg7) {
    Doc d = doc(jarg1);
    return NativeCommon.progressive(() -> {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      save(d, out, jarg5);
      byte[] data = out.toByteArray();
      if (!jarg4.writeBlock(data, 0, data.length) || !jarg4.flush()) throw error(Constants.e_ErrFile);
    });
  }

  // ---- pages

  static int rotation(PDPage p) {
    return ((p.getRotation() % 360 + 360) % 360) / 90;
  }

  public static float PDFPage_getWidth(long jarg1, PDFPage jarg2) {
    return page(jarg1).pd.getCropBox().getWidth();
  }

  public static float PDFPage_getHeight(long jarg1, PDFPage jarg2) {
    return page(jarg1).pd.getCropBox().getHeight();
  }

  public static int PDFPage_getRotation(long jarg1, PDFPage jarg2) {
    return rotation(page(jarg1).pd);
  }

  public static void PDFPage_setRotation(long jarg1, PDFPage jarg2, int jarg3) {
    page(jarg1).pd.setRotation(((jarg3 % 4) + 4) % 4 * 90);
  }

  public static int PDFPage_getIndex(long jarg1, PDFPage jarg2) {
    return page(jarg1).index();
  }

  public static long PDFPage_getDocument(long jarg1, PDFPage jarg2) {
    return EngineHandles.put(page(jarg1).doc);
  }

  public static long PDFPage_startParse(long jarg1, PDFPage jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PauseCallback jarg5, boolean jarg6) {
    Page p = page(jarg1);
    return NativeCommon.progressive(() -> p.parsed = true);
  }

  public static boolean PDFPage_isParsed(long jarg1, PDFPage jarg2) {
    return page(jarg1).parsed;
  }

  public static boolean PDFPage_hasTransparency(long jarg1, PDFPage jarg2) {
    page(jarg1);
    return false;
  }

  public static long PDFPage_getBox(long jarg1, PDFPage jarg2, int jarg3) throws PDFException {
    PDPage p = page(jarg1).pd;
    PDRectangle r;
    switch (jarg3) {
      case 0: r = p.getMediaBox(); break;
      case 1: r = p.getCropBox(); break;
      case 2: r = p.getTrimBox(); break;
      case 3: r = p.getArtBox(); break;
      case 4: r = p.getBleedBox(); break;
      default: throw error(Constants.e_ErrParam);
    }
    return rect(r);
  }

  static long rect(PDRectangle r) {
    return EngineHandles.newStruct("left", r.getLowerLeftX(), "bottom", r.getLowerLeftY(), "right", r.getUpperRightX(), "top", r.getUpperRightY());
  }

  /**
   * Matrix from page space (crop box, y up) to the device rectangle (left, top, width, height),
   * turned by the page's rotation plus rotate quarter turns clockwise.
   */
  public static long PDFPage_getDisplayMatrix(long jarg1, PDFPage jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7) {
    PDPage p = page(jarg1).pd;
    return displayMatrix(p.getCropBox(), (rotation(p) + jarg7) % 4, jarg3, jarg4, jarg5, jarg6);
  }

  static long displayMatrix(PDRectangle box, int rotate, float left, float top, float width, float height) {
    float x0 = box.getLowerLeftX(), y0 = box.getLowerLeftY(), x1 = box.getUpperRightX(), y1 = box.getUpperRightY();
    float pw = box.getWidth(), ph = box.getHeight();
    float a, b, c, d, e, f;
    switch (((rotate % 4) + 4) % 4) {
      case 1: {
        float sx = width / ph, sy = height / pw;
        a = 0; b = sy; c = sx; d = 0; e = left - y0 * sx; f = top - x0 * sy;
        break;
      }
      case 2: {
        float sx = width / pw, sy = height / ph;
        a = -sx; b = 0; c = 0; d = sy; e = left + x1 * sx; f = top - y0 * sy;
        break;
      }
      case 3: {
        float sx = width / ph, sy = height / pw;
        a = 0; b = -sy; c = -sx; d = 0; e = left + y1 * sx; f = top + x1 * sy;
        break;
      }
      default: {
        float sx = width / pw, sy = height / ph;
        a = sx; b = 0; c = 0; d = -sy; e = left - x0 * sx; f = top + y1 * sy;
      }
    }
    return EngineHandles.newStruct("a", a, "b", b, "c", c, "d", d, "e", e, "f", f);
  }

  /** Draws the page (and its annotations when flags ask) through matrix into g. */
  public static void renderPage(long pageHandle, Graphics2D g, AffineTransform matrix, int flags) throws PDFException {
    Page p = page(pageHandle);
    PDRectangle box = p.pd.getCropBox();
    AffineTransform t = new AffineTransform(matrix);
    // PDFBox draws the crop box with y down from its top-left corner; undo that to keep matrix.
    t.concatenate(new AffineTransform(1, 0, 0, -1, box.getLowerLeftX(), box.getUpperRightY()));
    synchronized (p.doc) {
      int rot = p.pd.getRotation();
      try {
        p.pd.setRotation(0);
        PDFRenderer renderer = new PDFRenderer(p.doc.pd());
        renderer.setAnnotationsFilter(a -> (flags & com.zaltero.sdk.common.Renderer.e_RenderAnnot) != 0);
        g.setTransform(t);
        if ((flags & com.zaltero.sdk.common.Renderer.e_RenderPage) != 0 || (flags & com.zaltero.sdk.common.Renderer.e_RenderAnnot) != 0) {
          renderer.renderPageToGraphics(p.index(), g);
        }
      } catch (IOException e) {
        throw error(Constants.e_ErrFormat);
      } finally {
        p.pd.setRotation(rot);
      }
    }
  }

  // ---- outline

  public static long PDFDoc_getRootBookmark(long jarg1, PDFDoc jarg2) throws PDFException {
    Doc d = doc(jarg1);
    PDOutlineNode root = d.pd().getDocumentCatalog().getDocumentOutline();
    return root == null ? EngineHandles.put(null) : EngineHandles.put(new Mark(d, root));
  }

  static Mark mark(long h) {
    return EngineHandles.get(h, Mark.class);
  }

  static long markHandle(Doc d, PDOutlineNode n) {
    return EngineHandles.put(n == null ? null : new Mark(d, n));
  }

  public static long Bookmark_getFirstChild(long jarg1, Bookmark jarg2) {
    Mark m = mark(jarg1);
    return markHandle(m.doc, m.node.getFirstChild());
  }

  public static long Bookmark_getNextSibling(long jarg1, Bookmark jarg2) {
    Mark m = mark(jarg1);
    return markHandle(m.doc, m.node instanceof PDOutlineItem ? ((PDOutlineItem) m.node).getNextSibling() : null);
  }

  public static long Bookmark_getParent(long jarg1, Bookmark jarg2) {
    Mark m = mark(jarg1);
    org.apache.pdfbox.cos.COSDictionary parent = m.node.getCOSObject().getCOSDictionary(COSName.PARENT);
    if (!(m.node instanceof PDOutlineItem) || parent == null) return markHandle(m.doc, null);
    boolean isRoot = !parent.containsKey(COSName.PARENT);
    return markHandle(m.doc, isRoot ? new org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline(parent) : new PDOutlineItem(parent));
  }

  public static boolean Bookmark_hasChild(long jarg1, Bookmark jarg2) {
    return mark(jarg1).node.hasChildren();
  }

  public static boolean Bookmark_isRoot(long jarg1, Bookmark jarg2) {
    return !(mark(jarg1).node instanceof PDOutlineItem);
  }

  public static String Bookmark_getTitle(long jarg1, Bookmark jarg2) {
    PDOutlineNode n = mark(jarg1).node;
    return n instanceof PDOutlineItem ? ((PDOutlineItem) n).getTitle() : "";
  }

  /** The bookmark's target as a Destination handle (page index kept), empty when it has none. */
  public static long Bookmark_getDestination(long jarg1, Bookmark jarg2) throws PDFException {
    Mark m = mark(jarg1);
    if (!(m.node instanceof PDOutlineItem)) return EngineHandles.put(null);
    PDOutlineItem item = (PDOutlineItem) m.node;
    try {
      PDDestination dest = item.getDestination();
      if (dest == null && item.getAction() instanceof PDActionGoTo) dest = ((PDActionGoTo) item.getAction()).getDestination();
      if (dest instanceof org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination) {
        dest = m.doc.pd.getDocumentCatalog().findNamedDestinationPage((org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination) dest);
      }
      if (!(dest instanceof PDPageDestination)) return EngineHandles.put(null);
      PDPageDestination pd = (PDPageDestination) dest;
      int index = pd.getPage() != null ? m.doc.pd.getPages().indexOf(pd.getPage()) : pd.getPageNumber();
      return EngineHandles.newStruct("page_index", index, "zoom_mode", 1);
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
    }
  }

  static COSName name(String s) {
    return COSName.getPDFName(s);
  }

  // ---- annotations of a page

  public static int PDFPage_getAnnotCount(long jarg1, PDFPage jarg2) throws PDFException {
    try {
      return page(jarg1).pd.getAnnotations().size();
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
    }
  }

  public static long PDFPage_getAnnot(long jarg1, PDFPage jarg2, int jarg3) throws PDFException {
    Page p = page(jarg1);
    try {
      java.util.List<PDAnnotation> list = p.pd.getAnnotations();
      if (jarg3 < 0 || jarg3 >= list.size()) throw error(Constants.e_ErrParam);
      return EngineHandles.put(new AnnotRef(p, list.get(jarg3)));
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
    }
  }

  /** An annotation with the page it sits on. */
  public static final class AnnotRef {
    public final Page page;
    public final PDAnnotation annot;

    AnnotRef(Page page, PDAnnotation annot) {
      this.page = page;
      this.annot = annot;
    }

    public long pageHandle() {
      return EngineHandles.put(page);
    }

    public int index() throws IOException {
      return page.pd.getAnnotations().indexOf(annot);
    }

    public static long rect(PDRectangle r) {
      return NativePDF.rect(r);
    }
  }
}
