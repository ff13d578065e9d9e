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
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;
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
    String password = "";
    int passwordType = PDFDoc.e_PwdInvalid;
    /** Encryption set by setSecurityHandler, applied when the document is next saved. */
    org.apache.pdfbox.pdmodel.encryption.ProtectionPolicy protection;
    private PagesRenderer renderer;

    /** The document's renderer, made on first use (PDFBox keeps its caches in it). */
    PagesRenderer renderer() throws PDFException {
      if (renderer == null) renderer = new PagesRenderer(pd());
      return renderer;
    }

    /** New graphics objects of each page, waiting for generateContent. */
    final java.util.Map<org.apache.pdfbox.cos.COSDictionary, Pending> pending = new java.util.HashMap<>();
    /** Documents whose pages were imported: their objects stay in use until this one closes. */
    final java.util.List<PDDocument> sources = new java.util.ArrayList<>();

    public PDDocument pd() throws PDFException {
      if (pd == null) throw new PDFException(Constants.e_ErrNotLoaded);
      return pd;
    }
  }

  /** PDFBox's renderer that can leave the page content out and draw annotations only. */
  static final class PagesRenderer extends PDFRenderer {
    boolean content = true;

    PagesRenderer(PDDocument pd) {
      super(pd);
    }

    @Override
    protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
      return new PageDrawer(parameters) {
        /** While the page's own content runs without content: its operators are skipped (the page's state is set up). */
        boolean skipping;

        @Override
        public void processPage(PDPage page) throws IOException {
          skipping = !content;
          try {
            super.processPage(page);
          } finally {
            skipping = false;
          }
        }

        @Override
        protected void processOperator(org.apache.pdfbox.contentstream.operator.Operator operator, java.util.List<org.apache.pdfbox.cos.COSBase> operands) throws IOException {
          if (!skipping) super.processOperator(operator, operands);
        }
      };
    }
  }

  /** A page of a loaded document. */
  public static final class Page {
    public final Doc doc;
    public final PDPage pd;
    boolean parsed;

    public Page(Doc doc, PDPage pd) {
      this.doc = doc;
      this.pd = pd;
    }

    public int index() {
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

  public static Page page(long h) {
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

  /**
   * jarg1 and jarg3 are not read here; the reader is kept untouched until load, which then reads
   * the whole file into memory in 64 KiB blocks before parsing.
   */
  public static long new_PDFDoc__SWIG_3(long jarg1, FileReaderCallback jarg2, boolean jarg3) throws PDFException {
    if (jarg2 == null) throw error(Constants.e_ErrParam);
    Doc d = new Doc();
    d.reader = jarg2;
    return EngineHandles.put(d);
  }

  /** Frees the handle; the document closes when no other handle (page.getDocument(), ...) holds it. */
  public static void delete_PDFDoc(long jarg1) {
    Object o = EngineHandles.get(jarg1);
    EngineHandles.free(jarg1);
    if (o instanceof Doc && ((Doc) o).pd != null && !EngineHandles.referenced(o)) {
      try {
        ((Doc) o).pd.close();
        for (PDDocument src : ((Doc) o).sources) src.close();
      } catch (IOException ignored) {
        // nothing left to release
      }
      ((Doc) o).pd = null;
      ((Doc) o).sources.clear();
    }
  }

  /** Loads the document with the password; returns the engine's error code (0 on success). */
  static int load(Doc d, byte[] password) {
    if (d.pd != null) return Constants.e_ErrSuccess;
    NativeRms.registerFilters();
    String pwd = password == null ? "" : new String(password, StandardCharsets.ISO_8859_1);
    try {
      byte[] data = d.bytes;
      if (d.reader != null) data = readAll(d.reader);
      PDDocument pd;
      try {
        pd = d.path != null ? PDDocument.load(new File(d.path), pwd, MemoryUsageSetting.setupMainMemoryOnly())
            : PDDocument.load(data, pwd);
      } catch (IOException e) {
        // Certificate protection: the registered callback gives the key of a recipient envelope.
        if (!String.valueOf(e.getMessage()).contains("decryption material")) throw e;
        byte[] file = NativeSecurity.readFile(d.path, data);
        String[] key = NativeSecurity.keyForCertificateFile(file);
        if (key == null) return Constants.e_ErrSecurityHandler;
        try (java.io.InputStream ks = new java.io.FileInputStream(key[0])) {
          pd = PDDocument.load(file, key[1], ks, key[2]);
        }
      }
      d.pd = pd;
      d.password = pwd;
      if (!pd.isEncrypted()) d.passwordType = PDFDoc.e_PwdNoPassword;
      else d.passwordType = checkPassword(d, pwd, true) ? PDFDoc.e_PwdOwner : PDFDoc.e_PwdUser;
      return Constants.e_ErrSuccess;
    } catch (PDFException e) {
      return e.getLastError();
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

  /**
   * jarg4, jarg5 and jarg6 are not read in this stub; the task only calls load, so the pause
   * callback is never consulted.
   */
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

  /** Of the wrapper documents, PDF 2.0 ones with an encrypted payload are read (NativeRms); this product's own container is not. */
  public static boolean PDFDoc_isWrapper(long jarg1, PDFDoc jarg2) throws PDFException {
    return NativeRms.payload(doc(jarg1).pd()) != null;
  }

  public static int PDFDoc_getWrapperType(long jarg1, PDFDoc jarg2) throws PDFException {
    return NativeRms.payload(doc(jarg1).pd()) != null ? PDFDoc.e_WrapperPDFV2 : PDFDoc.e_WrapperNone;
  }

  /**
   * The offset is a fixed 0 in this stub; the only check made is that the document is loaded.
   */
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

  /** Checks the password against the standard security handler's owner or user entry. */
  static boolean checkPassword(Doc d, String password, boolean owner) throws PDFException {
    PDDocument pd = d.pd();
    if (!pd.isEncrypted() || !"Standard".equals(pd.getEncryption().getFilter())) return false;
    PDEncryption enc = pd.getEncryption();
    try {
      org.apache.pdfbox.cos.COSArray ids = pd.getDocument().getDocumentID();
      byte[] id = ids != null && ids.size() > 0 && ids.getObject(0) instanceof org.apache.pdfbox.cos.COSString
          ? ((org.apache.pdfbox.cos.COSString) ids.getObject(0)).getBytes() : new byte[0];
      org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler h = new org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler();
      int keyLength = enc.getLength() / 8;
      return owner
          ? h.isOwnerPassword(password, enc.getUserKey(), enc.getOwnerKey(), enc.getPermissions(), id, enc.getRevision(), keyLength, enc.isEncryptMetaData())
          : h.isUserPassword(password, enc.getUserKey(), enc.getOwnerKey(), enc.getPermissions(), id, enc.getRevision(), keyLength, enc.isEncryptMetaData());
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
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

  /**
   * Only the first 1024 bytes are searched for the text /Linearized. A document opened from a
   * reader callback, or made with new_PDFDoc__SWIG_0, leaves head empty, so the answer is false
   * for it.
   */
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

  /**
   * A document built in memory by new_PDFDoc__SWIG_0 has no source, so its size is 0 even after
   * pages are added.
   */
  public static int PDFDoc_getFileSize(long jarg1, PDFDoc jarg2) throws PDFException {
    Doc d = doc(jarg1);
    if (d.path != null) return (int) new File(d.path).length();
    if (d.bytes != null) return d.bytes.length;
    return d.reader != null ? d.reader.getSize() : 0;
  }

  public static String PDFDoc_getPageText(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    Doc d = doc(jarg1);
    synchronized (d) {
      return pageText(d, jarg3);
    }
  }

  static String pageText(Doc d, int jarg3) throws PDFException {
    PDDocument pd = d.pd();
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
    // only the owner password removes a password, even where the user password grants every permission
    if (doc(jarg1).passwordType == PDFDoc.e_PwdUser && "Standard".equals(pd.getEncryption().getFilter()) || !pd.getCurrentAccessPermission().isOwnerPermission()) throw error(Constants.e_ErrNoRights);
    pd.setAllSecurityToBeRemoved(true);
    return true;
  }


  // ---- document objects and page organisation

  public static long PDFDoc_getInfo(long jarg1, PDFDoc jarg2) throws PDFException {
    return EngineHandles.put(doc(jarg1).pd().getDocumentInformation().getCOSObject());
  }

  public static long PDFDoc_getCatalog(long jarg1, PDFDoc jarg2) throws PDFException {
    return EngineHandles.put(doc(jarg1).pd().getDocumentCatalog().getCOSObject());
  }

  public static long PDFDoc_getTrailer(long jarg1, PDFDoc jarg2) throws PDFException {
    return EngineHandles.put(doc(jarg1).pd().getDocument().getTrailer());
  }

  public static long PDFDoc_getEncryptDict(long jarg1, PDFDoc jarg2) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    return pd.isEncrypted() ? EngineHandles.put(pd.getEncryption().getCOSObject()) : 0;
  }

  public static long PDFDoc_getIndirectObject(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    try {
      org.apache.pdfbox.cos.COSObject o = doc(jarg1).pd().getDocument().getObjectFromPool(new org.apache.pdfbox.cos.COSObjectKey(jarg3, 0));
      return o == null || o.getObject() == null ? 0 : EngineHandles.put(o.getObject());
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
    }
  }

  private static final org.apache.pdfbox.pdmodel.PageMode[] MODES = {org.apache.pdfbox.pdmodel.PageMode.USE_NONE,
      org.apache.pdfbox.pdmodel.PageMode.USE_OUTLINES, org.apache.pdfbox.pdmodel.PageMode.USE_THUMBS,
      org.apache.pdfbox.pdmodel.PageMode.FULL_SCREEN, org.apache.pdfbox.pdmodel.PageMode.USE_OPTIONAL_CONTENT,
      org.apache.pdfbox.pdmodel.PageMode.USE_ATTACHMENTS};

  public static int PDFDoc_getDisplayMode(long jarg1, PDFDoc jarg2) throws PDFException {
    org.apache.pdfbox.pdmodel.PageMode mode = doc(jarg1).pd().getDocumentCatalog().getPageMode();
    for (int i = 0; i < MODES.length; i++) if (MODES[i] == mode) return i;
    return PDFDoc.e_DisplayUseNone;
  }

  public static void PDFDoc_setDisplayMode(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    if (jarg3 < 0 || jarg3 >= MODES.length) throw error(Constants.e_ErrParam);
    doc(jarg1).pd().getDocumentCatalog().setPageMode(MODES[jarg3]);
  }

  public static int PDFDoc_checkPassword__SWIG_1(long jarg1, PDFDoc jarg2, String jarg3) throws PDFException {
    Doc d = doc(jarg1);
    if (!d.pd().isEncrypted()) return PDFDoc.e_PwdNoPassword;
    if (checkPassword(d, jarg3, true)) return PDFDoc.e_PwdOwner;
    return checkPassword(d, jarg3, false) ? PDFDoc.e_PwdUser : PDFDoc.e_PwdInvalid;
  }

  public static int PDFDoc_checkPassword__SWIG_0(long jarg1, PDFDoc jarg2, byte[] jarg3) throws PDFException {
    return PDFDoc_checkPassword__SWIG_1(jarg1, jarg2, jarg3 == null ? "" : new String(jarg3, StandardCharsets.ISO_8859_1));
  }

  /** Nothing is cached between renders here. */
  public static void PDFDoc_clearRenderCache(long jarg1, PDFDoc jarg2) {
    doc(jarg1);
  }

  /**
   * As for the document, only the handle is looked up; nothing is freed.
   */
  public static void PDFPage_clearRenderCache(long jarg1, PDFPage jarg2) {
    page(jarg1);
  }

  public static int PDFDoc_getSignatureCount(long jarg1, PDFDoc jarg2) throws PDFException {
    PDAcroForm form = doc(jarg1).pd().getDocumentCatalog().getAcroForm();
    if (form == null) return 0;
    int n = 0;
    for (org.apache.pdfbox.pdmodel.interactive.form.PDField f : form.getFieldTree()) {
      if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField) n++;
    }
    return n;
  }

  private static final float MM = 72f / 25.4f;
  private static final float[][] SIZES = {null, {612, 792}, {612, 1008}, {420 * MM, 594 * MM}, {297 * MM, 420 * MM},
      {210 * MM, 297 * MM}, {148 * MM, 210 * MM}, {105 * MM, 148 * MM}, {500 * MM, 707 * MM}, {353 * MM, 500 * MM},
      {250 * MM, 353 * MM}, {176 * MM, 250 * MM}, {125 * MM, 176 * MM}};

  static float[] size(int sizeType) throws PDFException {
    if (sizeType <= 0 || sizeType >= SIZES.length) throw error(Constants.e_ErrParam);
    return SIZES[sizeType];
  }

  public static long PDFDoc_insertPage__SWIG_0(long jarg1, PDFDoc jarg2, int jarg3, float jarg4, float jarg5) throws PDFException {
    Doc d = doc(jarg1);
    PDDocument pd = d.pd();
    PDPage page = new PDPage(new PDRectangle(jarg4, jarg5));
    int count = pd.getNumberOfPages();
    if (jarg3 >= 0 && jarg3 < count) pd.getPages().insertBefore(page, pd.getPage(jarg3));
    else pd.addPage(page);
    return EngineHandles.put(new Page(d, page));
  }

  public static long PDFDoc_insertPage__SWIG_1(long jarg1, PDFDoc jarg2, int jarg3, int jarg4) throws PDFException {
    float[] s = size(jarg4);
    return PDFDoc_insertPage__SWIG_0(jarg1, jarg2, jarg3, s[0], s[1]);
  }

  public static boolean PDFDoc_removePage__SWIG_0(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    if (jarg3 < 0 || jarg3 >= pd.getNumberOfPages() || pd.getNumberOfPages() == 1) return false;
    pd.removePage(jarg3);
    return true;
  }

  public static boolean PDFDoc_removePage__SWIG_1(long jarg1, PDFDoc jarg2, long jarg3, PDFPage jarg4) throws PDFException {
    return PDFDoc_removePage__SWIG_0(jarg1, jarg2, page(jarg3).index());
  }

  public static boolean PDFDoc_movePageTo(long jarg1, PDFDoc jarg2, long jarg3, PDFPage jarg4, int jarg5) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    PDPage p = page(jarg3).pd;
    int count = pd.getNumberOfPages();
    if (jarg5 < 0 || jarg5 >= count) return false;
    int from = pd.getPages().indexOf(p);
    if (from == jarg5) return true;
    pd.getPages().remove(p);
    if (jarg5 >= pd.getNumberOfPages()) pd.addPage(p);
    else pd.getPages().insertBefore(p, pd.getPage(jarg5));
    return true;
  }

  /**
   * Bounding box of what the page shows: the page is drawn on white at half scale and the box of
   * the pixels that are not white is taken back to page space.
   */
  public static long PDFPage_calcContentBBox(long jarg1, PDFPage jarg2, int jarg3) throws PDFException {
    // jarg3 is not read. The box comes from pixels drawn at half scale, so each edge lands on a
    // 2-point step: a dark pixel at column 10 gives left = x0 + 20 and right = x0 + 22. The page's
    // /Rotate is left out (rotate 0), and a page that draws nothing gives back its whole crop box.
    Page p = page(jarg1);
    PDRectangle box = p.pd.getCropBox();
    float scale = 0.5f;
    int w = Math.max(1, Math.round(box.getWidth() * scale)), h = Math.max(1, Math.round(box.getHeight() * scale));
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setBackground(java.awt.Color.WHITE);
    g.clearRect(0, 0, w, h);
    EngineHandles.Struct m = EngineHandles.struct(displayMatrix(box, 0, 0, 0, w, h));
    AffineTransform t = new AffineTransform(((Number) m.get("a")).floatValue(), 0, 0, ((Number) m.get("d")).floatValue(),
        ((Number) m.get("e")).floatValue(), ((Number) m.get("f")).floatValue());
    try {
      renderPage(jarg1, g, t, true, a -> false);
    } finally {
      g.dispose();
    }
    int minX = w, minY = h, maxX = -1, maxY = -1;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
          minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
        }
      }
    }
    if (maxX < 0) return rect(box);
    float x0 = box.getLowerLeftX(), y1 = box.getUpperRightY();
    return EngineHandles.newStruct("left", x0 + minX / scale, "bottom", y1 - (maxY + 1) / scale,
        "right", x0 + (maxX + 1) / scale, "top", y1 - minY / scale);
  }

  public static long PDFPage_getDict(long jarg1, PDFPage jarg2) {
    return EngineHandles.put(page(jarg1).pd.getCOSObject());
  }

  public static void PDFPage_setSize__SWIG_0(long jarg1, PDFPage jarg2, float jarg3, float jarg4) {
    PDPage p = page(jarg1).pd;
    p.setMediaBox(new PDRectangle(jarg3, jarg4));
    p.getCOSObject().removeItem(COSName.CROP_BOX);
  }

  public static void PDFPage_setSize__SWIG_1(long jarg1, PDFPage jarg2, int jarg3) throws PDFException {
    float[] s = size(jarg3);
    PDFPage_setSize__SWIG_0(jarg1, jarg2, s[0], s[1]);
  }

  public static void PDFPage_setBox(long jarg1, PDFPage jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5) throws PDFException {
    PDPage p = page(jarg1).pd;
    float l = EngineHandles.num(jarg4, "left").floatValue(), b = EngineHandles.num(jarg4, "bottom").floatValue();
    float rt = EngineHandles.num(jarg4, "right").floatValue(), t = EngineHandles.num(jarg4, "top").floatValue();
    PDRectangle box = new PDRectangle(Math.min(l, rt), Math.min(b, t), Math.abs(rt - l), Math.abs(t - b));
    switch (jarg3) {
      case 0: p.setMediaBox(box); break;
      case 1: p.setCropBox(box); break;
      case 2: p.setTrimBox(box); break;
      case 3: p.setArtBox(box); break;
      case 4: p.setBleedBox(box); break;
      default: throw error(Constants.e_ErrParam);
    }
  }


  // ---- metadata (the document information dictionary)

  static PDDocumentInformation info(long h) throws PDFException {
    return EngineHandles.get(h, Doc.class).pd().getDocumentInformation();
  }

  public static long new_Metadata__SWIG_0(long jarg1, PDFDoc jarg2) throws PDFException {
    Doc d = doc(jarg1);
    d.pd();
    return EngineHandles.put(d);
  }

  private static final java.util.Set<String> STANDARD_KEYS = new java.util.HashSet<>(java.util.Arrays.asList(
      "Title", "Author", "Subject", "Keywords", "Creator", "Producer", "CreationDate", "ModDate", "Trapped"));

  public static boolean Metadata_hasKey(long jarg1, Metadata jarg2, String jarg3) throws PDFException {
    return info(jarg1).getCOSObject().containsKey(jarg3);
  }

  /** A value as a list of strings; Author and Keywords hold several, separated by ";". */
  public static long Metadata_getValues(long jarg1, Metadata jarg2, String jarg3) throws PDFException {
    long list = EngineHandles.newList();
    String v = info(jarg1).getCOSObject().getString(jarg3);
    if (v != null && !v.isEmpty()) {
      for (String part : ("Author".equals(jarg3) || "Keywords".equals(jarg3)) ? v.split(";") : new String[] {v}) {
        if (!part.trim().isEmpty()) EngineHandles.add(list, EngineHandles.size(list), part.trim());
      }
    }
    return list;
  }

  /**
   * jarg5 is not read, and the values are joined with "; " and stored as one string under jarg3
   * for any key, a standard one included; the result is always true.
   */
  public static boolean Metadata_setValues(long jarg1, Metadata jarg2, String jarg3, long jarg4, com.zaltero.sdk.common.WStringArray jarg5) throws PDFException {
    StringBuilder sb = new StringBuilder();
    for (Object o : EngineHandles.list(jarg4)) {
      if (sb.length() > 0) sb.append("; ");
      sb.append(o);
    }
    info(jarg1).setCustomMetadataValue(jarg3, sb.toString());
    return true;
  }

  public static long Metadata_getCustomerKeys(long jarg1, Metadata jarg2) throws PDFException {
    long list = EngineHandles.newList();
    for (String k : info(jarg1).getMetadataKeys()) {
      if (!STANDARD_KEYS.contains(k)) EngineHandles.add(list, EngineHandles.size(list), k);
    }
    return list;
  }

  public static void Metadata_removeCustomerKey(long jarg1, Metadata jarg2, String jarg3) throws PDFException {
    if (!STANDARD_KEYS.contains(jarg3)) info(jarg1).getCOSObject().removeItem(COSName.getPDFName(jarg3));
  }

  public static long dateTime(java.util.Calendar c) {
    return c == null ? EngineHandles.newStruct() : com.zaltero.sdk.common.NativeBasicTypes.dateTime(c);
  }

  public static java.util.Calendar calendar(long h) {
    return com.zaltero.sdk.common.NativeBasicTypes.toCalendar(h, null);
  }

  public static long Metadata_getCreationDateTime(long jarg1, Metadata jarg2) throws PDFException {
    return dateTime(info(jarg1).getCreationDate());
  }

  public static long Metadata_getModifiedDateTime(long jarg1, Metadata jarg2) throws PDFException {
    return dateTime(info(jarg1).getModificationDate());
  }

  public static void Metadata_setCreationDateTime(long jarg1, Metadata jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws PDFException {
    info(jarg1).setCreationDate(calendar(jarg3));
  }

  public static void Metadata_setModifiedDateTime(long jarg1, Metadata jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) throws PDFException {
    info(jarg1).setModificationDate(calendar(jarg3));
  }

  // ---- reading bookmarks: the reader's own page marks, kept in the catalog

  private static final COSName READING_BOOKMARKS = COSName.getPDFName("ReadingBookmarks");

  static org.apache.pdfbox.cos.COSArray marks(Doc d, boolean create) throws PDFException {
    org.apache.pdfbox.cos.COSDictionary cat = d.pd().getDocumentCatalog().getCOSObject();
    org.apache.pdfbox.cos.COSArray a = cat.getCOSArray(READING_BOOKMARKS);
    if (a == null && create) {
      a = new org.apache.pdfbox.cos.COSArray();
      cat.setItem(READING_BOOKMARKS, a);
    }
    return a;
  }

  public static int PDFDoc_getReadingBookmarkCount(long jarg1, PDFDoc jarg2) throws PDFException {
    org.apache.pdfbox.cos.COSArray a = marks(doc(jarg1), false);
    return a == null ? 0 : a.size();
  }

  public static long PDFDoc_getReadingBookmark(long jarg1, PDFDoc jarg2, int jarg3) throws PDFException {
    org.apache.pdfbox.cos.COSArray a = marks(doc(jarg1), false);
    if (a == null || jarg3 < 0 || jarg3 >= a.size()) throw error(Constants.e_ErrParam);
    return EngineHandles.put(a.getObject(jarg3));
  }

  public static long PDFDoc_insertReadingBookmark(long jarg1, PDFDoc jarg2, int jarg3, String jarg4, int jarg5) throws PDFException {
    org.apache.pdfbox.cos.COSArray a = marks(doc(jarg1), true);
    org.apache.pdfbox.cos.COSDictionary m = new org.apache.pdfbox.cos.COSDictionary();
    m.setString(COSName.TITLE, jarg4);
    m.setInt(COSName.PAGE, jarg5);
    a.add(Math.max(0, Math.min(jarg3, a.size())), m);
    return EngineHandles.put(m);
  }

  public static boolean PDFDoc_removeReadingBookmark(long jarg1, PDFDoc jarg2, long jarg3, ReadingBookmark jarg4) throws PDFException {
    org.apache.pdfbox.cos.COSArray a = marks(doc(jarg1), false);
    Object m = EngineHandles.get(jarg3);
    if (a == null || m == null) return false;
    for (int i = 0; i < a.size(); i++) {
      if (a.getObject(i) == m) {
        a.remove(i);
        return true;
      }
    }
    return false;
  }

  static org.apache.pdfbox.cos.COSDictionary readingMark(long h) {
    return EngineHandles.get(h, org.apache.pdfbox.cos.COSDictionary.class);
  }

  public static String ReadingBookmark_getTitle(long jarg1, ReadingBookmark jarg2) {
    String t = readingMark(jarg1).getString(COSName.TITLE);
    return t == null ? "" : t;
  }

  public static void ReadingBookmark_setTitle(long jarg1, ReadingBookmark jarg2, String jarg3) {
    readingMark(jarg1).setString(COSName.TITLE, jarg3);
  }

  public static int ReadingBookmark_getPageIndex(long jarg1, ReadingBookmark jarg2) {
    return readingMark(jarg1).getInt(COSName.PAGE, 0);
  }

  public static void ReadingBookmark_setPageIndex(long jarg1, ReadingBookmark jarg2, int jarg3) {
    readingMark(jarg1).setInt(COSName.PAGE, jarg3);
  }

  // ---- new graphics objects of a page

  /** Objects inserted before the page's content and after it. */
  static final class Pending {
    final java.util.List<com.zaltero.sdk.pdf.graphics.NativeGraphics.NewPath> before = new java.util.ArrayList<>();
    final java.util.List<com.zaltero.sdk.pdf.graphics.NativeGraphics.NewPath> after = new java.util.ArrayList<>();
  }

  /** The position after the last object of a page (positions before it are not kept apart). */
  private static final Object END = new Object();

  static Pending pending(Page p) {
    return p.doc.pending.computeIfAbsent(p.pd.getCOSObject(), k -> new Pending());
  }

  public static long GraphicsObjects_getLastGraphicsObjectPosition(long jarg1, GraphicsObjects jarg2, int jarg3) {
    Page p = page(jarg1);
    Pending q = pending(p);
    return p.pd.hasContents() || !q.before.isEmpty() || !q.after.isEmpty() ? EngineHandles.put(END) : 0;
  }

  /** Position 0 puts the object first on the page, any other position after the page's objects. */
  public static long GraphicsObjects_insertGraphicsObject(long jarg1, GraphicsObjects jarg2, long jarg3, long jarg4, com.zaltero.sdk.pdf.graphics.GraphicsObject jarg5) throws PDFException {
    if (com.zaltero.sdk.pdf.graphics.NativeImages.isImage(jarg4)) return com.zaltero.sdk.pdf.graphics.NativeImages.insert(page(jarg1), jarg3, jarg4);
    Pending q = pending(page(jarg1));
    com.zaltero.sdk.pdf.graphics.NativeGraphics.NewPath o = EngineHandles.get(jarg4, com.zaltero.sdk.pdf.graphics.NativeGraphics.NewPath.class);
    if (jarg3 == 0) q.before.add(0, o);
    else q.after.add(o);
    return EngineHandles.put(END);
  }

  public static boolean GraphicsObjects_generateContent__SWIG_0(long jarg1, GraphicsObjects jarg2) throws PDFException {
    Page p = page(jarg1);
    com.zaltero.sdk.pdf.graphics.NativeImages.generate(p);
    Pending q = p.doc.pending.remove(p.pd.getCOSObject());
    if (q == null) return true;
    try {
      write(p, q.before, org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.PREPEND);
      write(p, q.after, org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.APPEND);
      return true;
    } catch (IOException e) {
      throw error(Constants.e_ErrUnknown);
    }
  }

  /**
   * jarg3 is not read; this does the same as the call without it.
   */
  public static boolean GraphicsObjects_generateContent__SWIG_1(long jarg1, GraphicsObjects jarg2, int jarg3) throws PDFException {
    return GraphicsObjects_generateContent__SWIG_0(jarg1, jarg2);
  }

  static void write(Page p, java.util.List<com.zaltero.sdk.pdf.graphics.NativeGraphics.NewPath> objects,
      org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode mode) throws IOException {
    if (objects.isEmpty()) return;
    try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(p.doc.pd, p.pd, mode, true, true)) {
      for (com.zaltero.sdk.pdf.graphics.NativeGraphics.NewPath o : objects) {
        boolean stroke = o.stroke != null ? o.stroke : o.strokeColorSet;
        boolean fill = o.fillMode != Constants.e_FillModeNone;
        if (o.path.isEmpty() || !stroke && !fill) continue;
        cs.saveGraphicsState();
        cs.setNonStrokingColor(new java.awt.Color(o.fillColor, false));
        cs.setStrokingColor(new java.awt.Color(o.strokeColor, false));
        cs.setLineWidth(o.lineWidth);
        cs.setLineCapStyle(o.lineCap);
        cs.setLineJoinStyle(o.lineJoin);
        if (o.miterLimit > 0) cs.setMiterLimit(o.miterLimit);
        java.util.List<com.zaltero.sdk.common.NativeCommon.PathPoint> pts = o.path;
        for (int i = 0; i < pts.size(); i++) {
          com.zaltero.sdk.common.NativeCommon.PathPoint pt = pts.get(i);
          if (pt.type == com.zaltero.sdk.common.Path.e_TypeMoveTo) {
            cs.moveTo(pt.x, pt.y);
          } else if (pt.type == com.zaltero.sdk.common.Path.e_TypeBezierTo || pt.type == com.zaltero.sdk.common.Path.e_TypeBezierToCloseFigure) {
            if (i + 2 >= pts.size()) break;
            com.zaltero.sdk.common.NativeCommon.PathPoint c2 = pts.get(i + 1), end = pts.get(i + 2);
            cs.curveTo(pt.x, pt.y, c2.x, c2.y, end.x, end.y);
            i += 2;
            if (end.type == com.zaltero.sdk.common.Path.e_TypeBezierToCloseFigure) cs.closePath();
          } else {
            cs.lineTo(pt.x, pt.y);
            if (pt.type == com.zaltero.sdk.common.Path.e_TypeLineToCloseFigure) cs.closePath();
          }
        }
        boolean evenOdd = o.fillMode == Constants.e_FillModeAlternate;
        if (fill && stroke) {
          if (evenOdd) cs.fillAndStrokeEvenOdd();
          else cs.fillAndStroke();
        } else if (fill) {
          if (evenOdd) cs.fillEvenOdd();
          else cs.fill();
        } else {
          cs.stroke();
        }
        cs.restoreGraphicsState();
      }
    }
  }

  // ---- FDF

  public static boolean PDFDoc_exportToFDF(long jarg1, PDFDoc jarg2, long jarg3, com.zaltero.sdk.fdf.FDFDoc jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.Range jarg7) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    return com.zaltero.sdk.fdf.NativeFDF.exportToFDF(pd, jarg3, jarg5, NativeCommon.indexes(jarg6, pd.getNumberOfPages()));
  }

  public static boolean PDFDoc_importFromFDF(long jarg1, PDFDoc jarg2, long jarg3, com.zaltero.sdk.fdf.FDFDoc jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.Range jarg7) throws PDFException {
    PDDocument pd = doc(jarg1).pd();
    return com.zaltero.sdk.fdf.NativeFDF.importFromFDF(pd, jarg3, jarg5, NativeCommon.indexes(jarg6, pd.getNumberOfPages()));
  }

  // ---- pages from other documents

  /** Imports the listed pages of src into d before index (at the end when index is past it). */
  static void importPages(Doc d, PDDocument src, java.util.List<Integer> pages, int index) throws PDFException {
    PDDocument pd = d.pd();
    try {
      java.util.List<PDPage> added = new java.util.ArrayList<>();
      for (int i : pages) {
        PDPage page = pd.importPage(src.getPage(i));
        page.setResources(src.getPage(i).getResources());
        added.add(page);
      }
      if (index >= 0 && index < pd.getNumberOfPages() - added.size()) {
        PDPage before = pd.getPage(index);
        for (PDPage page : added) {
          pd.getPages().remove(page);
          pd.getPages().insertBefore(page, before);
        }
      }
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
    }
  }

  /**
   * jarg6, jarg7, jarg10 and jarg11 are not read in this stub. The source document stays open in
   * d.sources until d is closed, because the imported pages keep its resources.
   */
  public static long PDFDoc_startImportPagesFromFilePath(long jarg1, PDFDoc jarg2, int jarg3, String jarg4, byte[] jarg5, int jarg6, String jarg7, long jarg8, com.zaltero.sdk.common.Range jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) {
    Doc d = doc(jarg1);
    return NativeCommon.progressive(() -> {
      PDDocument src;
      try {
        src = PDDocument.load(new File(jarg4), jarg5 == null ? "" : new String(jarg5, StandardCharsets.ISO_8859_1));
      } catch (InvalidPasswordException e) {
        throw error(Constants.e_ErrPassword);
      } catch (IOException e) {
        throw error(new File(jarg4).canRead() ? Constants.e_ErrFormat : Constants.e_ErrFile);
      }
      d.sources.add(src);
      importPages(d, src, NativeCommon.indexes(jarg8, src.getNumberOfPages()), jarg3);
    });
  }

  /**
   * jarg6, jarg7, jarg10 and jarg11 are not read in this stub; only the range and the insert index
   * take effect.
   */
  public static long PDFDoc_startImportPages(long jarg1, PDFDoc jarg2, int jarg3, long jarg4, PDFDoc jarg5, int jarg6, String jarg7, long jarg8, com.zaltero.sdk.common.Range jarg9, long jarg10, com.zaltero.sdk.common.fxcrt.PauseCallback jarg11) {
    Doc d = doc(jarg1), src = doc(jarg4);
    return NativeCommon.progressive(() -> importPages(d, src.pd(), NativeCommon.indexes(jarg8, src.pd().getNumberOfPages()), jarg3));
  }

  /**
   * jarg6 is not read; every page of the source is imported.
   */
  public static void PDFDoc_insertDocument(long jarg1, PDFDoc jarg2, int jarg3, long jarg4, PDFDoc jarg5, int jarg6) throws PDFException {
    Doc src = doc(jarg4);
    importPages(doc(jarg1), src.pd(), NativeCommon.indexes(0, src.pd().getNumberOfPages()), jarg3);
  }

  /** Writes the listed pages into a new document. */
  static void extract(Doc d, long range, OutputStream out) throws PDFException {
    PDDocument pd = d.pd();
    try (PDDocument target = new PDDocument()) {
      for (int i : NativeCommon.indexes(range, pd.getNumberOfPages())) {
        PDPage page = target.importPage(pd.getPage(i));
        page.setResources(pd.getPage(i).getResources());
      }
      target.save(out);
    } catch (IOException e) {
      throw error(Constants.e_ErrFile);
    }
  }

  /**
   * jarg4, jarg7 and jarg8 are not read in this stub; the pages are written as a plain new
   * document whatever options are given.
   */
  public static long PDFDoc_startExtractPages__SWIG_0(long jarg1, PDFDoc jarg2, String jarg3, int jarg4, long jarg5, com.zaltero.sdk.common.Range jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.PauseCallback jarg8) {
    Doc d = doc(jarg1);
    return NativeCommon.progressive(() -> {
      try (OutputStream out = new FileOutputStream(jarg3)) {
        extract(d, jarg5, out);
      } catch (IOException e) {
        throw error(Constants.e_ErrFile);
      }
    });
  }

  public static long PDFDoc_startExtractPages__SWIG_1(long jarg1, PDFDoc jarg2, long jarg3, FileWriterCallback jarg4, int jarg5, long jarg6, com.zaltero.sdk.common.Range jarg7, long jarg8, com.zaltero.sdk.common.fxcrt.PauseCallback jarg9) {
    Doc d = doc(jarg1);
    return NativeCommon.progressive(() -> {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      extract(d, jarg6, out);
      byte[] data = out.toByteArray();
      if (!jarg4.writeBlock(data, 0, data.length) || !jarg4.flush()) throw error(Constants.e_ErrFile);
    });
  }

  // ---- save

  /** Writes the document; an encrypted one keeps its encryption (the key it was opened with). */
  static void save(Doc d, OutputStream out, int flags) throws PDFException {
    // Of the flags, write reads only e_SaveFlagIncremental; any other bit has no effect here.
    synchronized (d) {
      write(d, out, flags);
    }
  }

  /**
   * An incremental save (and any save of an encrypted document) appends an update to the original
   * bytes, so signatures over them stay intact; PDFBox writes the update from the objects marked
   * changed, and every object is marked.
   */
  static void write(Doc d, OutputStream out, int flags) throws PDFException {
    try {
      PDDocument pd = d.pd();
      boolean hasSource = d.path != null || d.bytes != null || d.reader != null;
      boolean incremental = hasSource && (flags & PDFDoc.e_SaveFlagIncremental) != 0;
      if (d.protection != null) {
        pd.setAllSecurityToBeRemoved(false);
        pd.protect(d.protection);
        pd.save(out);
      } else if (pd.isEncrypted() && !pd.isAllSecurityToBeRemoved() || incremental) {
        for (org.apache.pdfbox.cos.COSObject o : pd.getDocument().getObjects()) {
          if (o.getObject() instanceof org.apache.pdfbox.cos.COSUpdateInfo) {
            ((org.apache.pdfbox.cos.COSUpdateInfo) o.getObject()).setNeedToBeUpdated(true);
          }
        }
        pd.getDocumentCatalog().getCOSObject().setNeedToBeUpdated(true);
        pd.saveIncremental(out);
      } else {
        pd.save(out);
      }
    } catch (IOException | IllegalStateException e) {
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

  /**
   * jarg5 and jarg6 are not read in this stub; the whole save runs in one step through
   * PDFDoc_saveAs.
   */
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

  /**
   * jarg3, jarg4, jarg5 and jarg6 are not read, and no content is parsed here: the task only sets
   * the flag that PDFPage_isParsed reports.
   */
  public static long PDFPage_startParse(long jarg1, PDFPage jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.PauseCallback jarg5, boolean jarg6) {
    Page p = page(jarg1);
    return NativeCommon.progressive(() -> p.parsed = true);
  }

  public static boolean PDFPage_isParsed(long jarg1, PDFPage jarg2) {
    return page(jarg1).parsed;
  }

  /**
   * Fixed false in this stub, whatever the page contains; only the handle is looked up.
   */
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

  public static long rect(PDRectangle r) {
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

  /**
   * Draws the page through matrix into g: its content when content is set, and the annotations
   * that filter accepts.
   */
  public static void renderPage(long pageHandle, Graphics2D g, AffineTransform matrix, boolean content, AnnotationFilter filter) throws PDFException {
    Page p = page(pageHandle);
    PDRectangle box = p.pd.getCropBox();
    AffineTransform t = new AffineTransform(matrix);
    // PDFBox draws the crop box with y down from its top-left corner; undo that to keep matrix.
    t.concatenate(new AffineTransform(1, 0, 0, -1, box.getLowerLeftX(), box.getUpperRightY()));
    synchronized (p.doc) {
      int rot = p.pd.getRotation();
      try {
        p.pd.setRotation(0);
        PagesRenderer renderer = p.doc.renderer();
        renderer.content = content;
        renderer.setAnnotationsFilter(filter);
        g.setTransform(t);
        renderer.renderPageToGraphics(p.index(), g);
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
      return com.zaltero.sdk.pdf.actions.NativeActions.destination(m.doc, dest);
    } catch (IOException e) {
      throw error(Constants.e_ErrFormat);
    }
  }

  public static long PDFDoc_createRootBookmark(long jarg1, PDFDoc jarg2) throws PDFException {
    Doc d = doc(jarg1);
    org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline root = d.pd().getDocumentCatalog().getDocumentOutline();
    if (root == null) {
      root = new org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline();
      d.pd.getDocumentCatalog().setDocumentOutline(root);
    }
    return EngineHandles.put(new Mark(d, root));
  }

  public static void Bookmark_setTitle(long jarg1, Bookmark jarg2, String jarg3) throws PDFException {
    Mark m = mark(jarg1);
    if (!(m.node instanceof PDOutlineItem)) throw error(Constants.e_ErrUnsupported);
    ((PDOutlineItem) m.node).setTitle(jarg3);
  }

  /** Points the bookmark at the destination's page (the page fitted in the view). */
  public static void Bookmark_setDestination(long jarg1, Bookmark jarg2, long jarg3, com.zaltero.sdk.pdf.actions.Destination jarg4) throws PDFException {
    Mark m = mark(jarg1);
    if (!(m.node instanceof PDOutlineItem)) throw error(Constants.e_ErrUnsupported);
    int index = EngineHandles.num(jarg3, "page_index").intValue();
    if (index < 0 || index >= m.doc.pd().getNumberOfPages()) throw error(Constants.e_ErrParam);
    org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination dest =
        new org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination();
    dest.setPage(m.doc.pd.getPage(index));
    PDOutlineItem item = (PDOutlineItem) m.node;
    item.setAction(null);
    item.setDestination(dest);
  }

  /** Adds a bookmark titled title at pos (first/last child, previous/next/first/last sibling). */
  public static long Bookmark_insert(long jarg1, Bookmark jarg2, String jarg3, int jarg4) throws PDFException {
    Mark m = mark(jarg1);
    PDOutlineItem item = new PDOutlineItem();
    item.setTitle(jarg3);
    PDOutlineNode parent = m.node;
    boolean sibling = jarg4 >= Bookmark.e_PosPrevSibling;
    if (sibling) {
      if (!(m.node instanceof PDOutlineItem)) throw error(Constants.e_ErrParam);
      org.apache.pdfbox.cos.COSDictionary p = m.node.getCOSObject().getCOSDictionary(COSName.PARENT);
      parent = p.containsKey(COSName.PARENT) ? new PDOutlineItem(p) : new org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline(p);
    }
    switch (jarg4) {
      case Bookmark.e_PosFirstChild: parent.addFirst(item); break;
      case Bookmark.e_PosLastChild: parent.addLast(item); break;
      case Bookmark.e_PosPrevSibling: ((PDOutlineItem) m.node).insertSiblingBefore(item); break;
      case Bookmark.e_PosNextSibling: ((PDOutlineItem) m.node).insertSiblingAfter(item); break;
      case Bookmark.e_PosFirstSibling: parent.addFirst(item); break;
      case Bookmark.e_PosLastSibling: parent.addLast(item); break;
      default: throw error(Constants.e_ErrParam);
    }
    return EngineHandles.put(new Mark(m.doc, item));
  }

  /** Removes the bookmark and its children, relinking its neighbours. */
  public static boolean PDFDoc_removeBookmark(long jarg1, PDFDoc jarg2, long jarg3, Bookmark jarg4) throws PDFException {
    Mark m = mark(jarg3);
    if (!(m.node instanceof PDOutlineItem)) return false;
    org.apache.pdfbox.cos.COSDictionary item = m.node.getCOSObject();
    org.apache.pdfbox.cos.COSDictionary parent = item.getCOSDictionary(COSName.PARENT);
    org.apache.pdfbox.cos.COSDictionary prev = item.getCOSDictionary(COSName.PREV), next = item.getCOSDictionary(COSName.NEXT);
    if (prev != null) prev.setItem(COSName.NEXT, next);
    if (next != null) next.setItem(COSName.PREV, prev);
    if (parent != null) {
      if (parent.getCOSDictionary(COSName.FIRST) == item) parent.setItem(COSName.FIRST, next);
      if (parent.getCOSDictionary(COSName.LAST) == item) parent.setItem(COSName.LAST, prev);
      int removed = 1 + Math.max(0, item.getInt(COSName.COUNT, 0));
      for (org.apache.pdfbox.cos.COSDictionary p = parent; p != null; p = p.getCOSDictionary(COSName.PARENT)) {
        int c = p.getInt(COSName.COUNT, 0);
        if (c > 0) p.setInt(COSName.COUNT, Math.max(0, c - removed));
        else if (c < 0) p.setInt(COSName.COUNT, Math.min(0, c + removed));
        if (c <= 0) break;
      }
    }
    return true;
  }

  public static long Bookmark_getDict(long jarg1, Bookmark jarg2) {
    return EngineHandles.put(mark(jarg1).node.getCOSObject());
  }

  public static long Bookmark_getAction(long jarg1, Bookmark jarg2) {
    Mark m = mark(jarg1);
    org.apache.pdfbox.cos.COSDictionary a = m.node.getCOSObject().getCOSDictionary(COSName.A);
    return EngineHandles.put(a == null ? null : new com.zaltero.sdk.pdf.actions.NativeActions.ActionRef(m.doc, a));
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

  /**
   * The annotation's type and rectangle are handed on as given; jarg5 is not read.
   */
  public static long PDFPage_addAnnot__SWIG_0(long jarg1, PDFPage jarg2, int jarg3, long jarg4, com.zaltero.sdk.common.fxcrt.RectF jarg5) throws PDFException {
    return com.zaltero.sdk.pdf.annots.NativeAnnots.createAnnot(jarg1, jarg3, jarg4);
  }

  public static boolean PDFPage_removeAnnot(long jarg1, PDFPage jarg2, long jarg3, com.zaltero.sdk.pdf.annots.Annot jarg4) throws PDFException {
    return com.zaltero.sdk.pdf.annots.NativeAnnots.removeAnnot(jarg1, jarg3);
  }

  public static long PDFPage_getAnnotAtPoint(long jarg1, PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5) throws PDFException {
    return com.zaltero.sdk.pdf.annots.NativeAnnots.annotAtPoint(jarg1, jarg3, jarg5, 0);
  }

  public static long PDFPage_getAnnotAtDevicePoint(long jarg1, PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg4, float jarg5, long jarg6, com.zaltero.sdk.common.fxcrt.Matrix2D jarg7) throws PDFException {
    return com.zaltero.sdk.pdf.annots.NativeAnnots.annotAtPoint(jarg1, jarg3, jarg5, jarg6);
  }

  /**
   * Only the rectangle is used; the new field is made through NativeInterForm, not through this
   * page's annotation list.
   */
  public static long PDFPage_addSignature__SWIG_0(long jarg1, PDFPage jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) throws PDFException {
    return com.zaltero.sdk.pdf.interform.NativeInterForm.addSignatureField(jarg1, com.zaltero.sdk.pdf.annots.NativeAnnots.rectangle(jarg3));
  }

  /** The document as it is now, written in full (an encrypted one as an update of its original). */
  public static byte[] snapshot(Doc d) throws PDFException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    save(d, out, 0);
    return out.toByteArray();
  }

  /** An annotation with the page it sits on. */
  public static final class AnnotRef {
    public final Page page;
    public final PDAnnotation annot;

    public AnnotRef(Page page, PDAnnotation annot) {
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
