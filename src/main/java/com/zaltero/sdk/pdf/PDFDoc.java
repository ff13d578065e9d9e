/*
 * Wraps a native PDF document for Java: each instance keeps a native address in swigCPtr, and
 * every method forwards it, with the instance itself, to a matching static PDFModuleJNI entry
 * point, turning wrapper arguments into raw addresses through their getCPtr. Native results come
 * back as raw addresses and are wrapped in new Java objects, most of them flagged as owning their
 * native memory, while the dictionary and indirect-object getters return non-owning wrappers or
 * null. Long tasks such as loading, saving, importing, extracting, watermarking and font embedding
 * return a Progressive and take a PauseCallback. Native memory is released by delete(), called
 * directly or from finalize, which leaves swigCPtr at zero.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Range;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileStreamCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.common.fxcrt.Int32Array;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.fdf.FDFDoc;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.interform.FieldArray;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

public class PDFDoc extends Base {
  /**
   * Raw native address of the derived document object, distinct from the upcast address kept by
   * Base. It is transient, so serialization drops it. It becomes zero after delete(), and no
   * method here checks it before forwarding it to native code.
   */
  private transient long swigCPtr;
  /**
   * Encryption type codes are not in declaration order (Custom is 4, ZalteroDRM is 3), so compare
   * against these names rather than relying on their sequence.
   */
  public static final int e_EncryptUnknown = -1;
  /**
   * Zero means no encryption and is distinct from -1 (unknown), so a test such as type <= 0 would
   * treat an unknown type as unencrypted; compare with == against the named codes instead.
   */
  public static final int e_EncryptNone = 0;
  public static final int e_EncryptPassword = 1;
  public static final int e_EncryptCertificate = 2;
  public static final int e_EncryptCustom = 4;
  public static final int e_EncryptZalteroDRM = 3;
  public static final int e_EncryptRMS = 5;
  public static final int e_EncryptCDRM = 6;
  /**
   * Wrapper, password and display-mode codes are sequential enumerations, not bit flags, so they
   * must be compared with == and never combined with OR.
   */
  public static final int e_WrapperNone = 0;
  public static final int e_WrapperZaltero = 1;
  public static final int e_WrapperPDFV2 = 2;
  /**
   * As an example of why these cannot be combined, e_PwdNoPassword | e_PwdUser = 1 | 2 = 3, which
   * equals e_PwdOwner, so an OR of two codes reads as a third code.
   */
  public static final int e_PwdInvalid = 0;
  public static final int e_PwdNoPassword = 1;
  public static final int e_PwdUser = 2;
  public static final int e_PwdOwner = 3;
  /**
   * Each permission constant is a single bit: 4 is bit 2 and 2048 is bit 11, and 64 and 128 are
   * not defined here. A mask such as 4 | 16 = 20 carries both print and extract. Test one bit with
   * (mask & e_PermPrint) != 0 rather than with ==, because other bits may also be set.
   */
  public static final int e_PermPrint = 4;
  public static final int e_PermModify = 8;
  public static final int e_PermExtract = 16;
  public static final int e_PermAnnotForm = 32;
  public static final int e_PermFillForm = 256;
  public static final int e_PermExtractAccess = 512;
  public static final int e_PermAssemble = 1024;
  public static final int e_PermPrintHigh = 2048;
  /**
   * Save flags are single bits that OR together; for example Incremental | XRefStream = 1 | 8 = 9.
   * The set continues further down with e_SaveFlagNormal (0) and e_SaveFlagRemoveRedundantObjects
   * (16), so bit 16 is also in use.
   */
  public static final int e_SaveFlagIncremental = 1;
  public static final int e_SaveFlagNoOriginal = 2;
  public static final int e_SaveFlagXRefStream = 8;
  public static final int e_SaveFlagNoUpdatingMetadataDateTime = 32;
  public static final int e_SaveFlagLinearized = 4096;
  /**
   * These three values are distinct powers of two (1, 2, 4), so an OR such as 1 | 2 = 3 keeps each
   * bit separately testable.
   */
  public static final int e_Forms = 1;
  public static final int e_Annots = 2;
  public static final int e_Links = 4;
  /**
   * Sequential values 0 to 5, meant to be compared with ==. For instance 1 | 2 = 3 equals
   * e_DisplayFullScreen.
   */
  public static final int e_DisplayUseNone = 0;
  public static final int e_DisplayUseOutlines = 1;
  public static final int e_DisplayUseThumbs = 2;
  public static final int e_DisplayFullScreen = 3;
  public static final int e_DisplayUseOC = 4;
  public static final int e_DisplayUseAttachment = 5;
  /**
   * Zero sets no bits, so OR-ing it into a mask changes nothing. Sixteen fills the bit between
   * e_SaveFlagXRefStream (8) and e_SaveFlagNoUpdatingMetadataDateTime (32).
   */
  public static final int e_SaveFlagNormal = 0;
  public static final int e_SaveFlagRemoveRedundantObjects = 16;
  /**
   * The six extract options cover bits 1 to 32 with no overlap, even though 32 is declared before
   * 16. All six together give 1+2+4+8+16+32 = 63.
   */
  public static final int e_ExtractPagesOptionAnnotation = 1;
  public static final int e_ExtractPagesOptionStructureTree = 2;
  public static final int e_ExtractPagesOptionJavascript = 4;
  public static final int e_ExtractPagesOptionOCProperties = 8;
  public static final int e_ExtractPagesOptionAttachFiles = 32;
  public static final int e_ExtractPagesOptionObjectStream = 16;
  /**
   * Zero sets no bits, and the other two are separate bits, so WithLayers | ShareStream = 3
   * carries both.
   */
  public static final int e_ImportFlagNormal = 0;
  public static final int e_ImportFlagWithLayers = 1;
  public static final int e_ImportFlagShareStream = 2;
  public static final int e_InsertDocOptionAttachments = 1;

  /**
   * The base class receives the address converted by PDFDoc_SWIGUpcast, while swigCPtr keeps the
   * unconverted one. Methods here must use swigCPtr, because the two addresses need not be equal.
   * When cMemoryOwn is true, delete() frees the native object.
   */
  public PDFDoc(long cPtr, boolean cMemoryOwn) {
    super(PDFModuleJNI.PDFDoc_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null document maps to address 0, so methods that take another PDFDoc, such as
   * insertDocument, startImportPages and the copy constructor, pass 0 to native code instead of
   * throwing NullPointerException in Java.
   */
  public static long getCPtr(PDFDoc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Like every forwarding method, this passes both the raw address and the Java object for the
   * receiver and for each wrapper argument, so the raw address travels together with the object it
   * came from.
   */
  public void addHeaderFooter(HeaderFooter header_footer) throws PDFException {
    PDFModuleJNI.PDFDoc_addHeaderFooter(swigCPtr, this, HeaderFooter.getCPtr(header_footer), header_footer);
  }

  public int addIndirectObject(PDFObject obj) throws PDFException {
    return PDFModuleJNI.PDFDoc_addIndirectObject(swigCPtr, this, PDFObject.getCPtr(obj), obj);
  }

  /**
   * The returned address is wrapped with ownership true and no zero check, so the caller always
   * gets a non-null PDFPage, and that wrapper frees its native page when deleted.
   */
  public PDFPage addPageFromTemplate(String identifier) throws PDFException {
    return new PDFPage(PDFModuleJNI.PDFDoc_addPageFromTemplate(swigCPtr, this, identifier), true);
  }

  /**
   * The Range argument is passed as its raw address plus the object, and the two floats pass
   * straight through unchanged. The returned seal is an owning wrapper with no zero check.
   */
  public PagingSealSignature addPagingSealSignature(Range page_range, float vertical_pos, float offset_y) throws PDFException {
    return new PagingSealSignature(PDFModuleJNI.PDFDoc_addPagingSealSignature(swigCPtr, this, Range.getCPtr(page_range), page_range, vertical_pos, offset_y), true);
  }

  /**
   * This overload takes a title and an Int32Array and routes to entry __SWIG_0. The
   * TableOfContentsConfig overload further down routes to __SWIG_1.
   */
  public void addTableOfContents(String str_bookmark_title, Int32Array page_indexes) throws PDFException {
    PDFModuleJNI.PDFDoc_addTableOfContents__SWIG_0(swigCPtr, this, str_bookmark_title, Int32Array.getCPtr(page_indexes), page_indexes);
  }

  /**
   * The byte[] form routes to __SWIG_0 and the String overload further down routes to __SWIG_1.
   * The result is a raw int that can be compared with the e_Pwd* codes.
   */
  public int checkPassword(byte[] password) throws PDFException {
    return PDFModuleJNI.PDFDoc_checkPassword__SWIG_0(swigCPtr, this, password);
  }

  public void clearRenderCache() throws PDFException {
    PDFModuleJNI.PDFDoc_clearRenderCache(swigCPtr, this);
  }

  public void createDSS() throws PDFException {
    PDFModuleJNI.PDFDoc_createDSS(swigCPtr, this);
  }

  /**
   * Returns a fresh owning Bookmark on each call. getRootBookmark follows the same wrapping, so
   * two calls yield two separate Java objects.
   */
  public Bookmark createRootBookmark() throws PDFException {
    return new Bookmark(PDFModuleJNI.PDFDoc_createRootBookmark(swigCPtr, this), true);
  }

  /**
   * Synchronized, so two threads, or a thread and the finalizer, cannot free the native document
   * twice. swigCMemOwn is cleared before the native delete, and swigCPtr is zeroed afterwards, so
   * a repeat call skips the native free and only reaches super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_PDFDoc(swigCPtr);
      }
      // The address is zeroed even for non-owning wrappers, so after delete() every method
      // forwards 0.
      swigCPtr = 0;
    }
    // Called unconditionally, so Base can release its own state even when this wrapper never owned
    // the native document or was already deleted.
    super.delete();
  }

  public void deleteIndirectObject(int obj_number) throws PDFException {
    PDFModuleJNI.PDFDoc_deleteIndirectObject(swigCPtr, this, obj_number);
  }

  public boolean doJSOpenAction() throws PDFException {
    return PDFModuleJNI.PDFDoc_doJSOpenAction(swigCPtr, this);
  }

  public void enableUpdatePageLabel(boolean enabled) throws PDFException {
    PDFModuleJNI.PDFDoc_enableUpdatePageLabel(swigCPtr, this, enabled);
  }

  public boolean exportAnnotToFDF(Annot annot, FDFDoc fdf_doc) throws PDFException {
    return PDFModuleJNI.PDFDoc_exportAnnotToFDF(swigCPtr, this, Annot.getCPtr(annot), annot, FDFDoc.getCPtr(fdf_doc), fdf_doc);
  }

  public boolean exportFormFieldsToFDF(FieldArray fields, boolean include_empty_field, FDFDoc fdf_doc) throws PDFException {
    return PDFModuleJNI.PDFDoc_exportFormFieldsToFDF(swigCPtr, this, FieldArray.getCPtr(fields), fields, include_empty_field, FDFDoc.getCPtr(fdf_doc), fdf_doc);
  }

  public boolean exportToFDF(FDFDoc fdf_doc, int export_flag, Range pages_range) throws PDFException {
    return PDFModuleJNI.PDFDoc_exportToFDF(swigCPtr, this, FDFDoc.getCPtr(fdf_doc), fdf_doc, export_flag, Range.getCPtr(pages_range), pages_range);
  }

  /**
   * Because delete() is idempotent, an explicit delete() followed later by finalization does not
   * free the native document a second time.
   */
  protected void finalize() {
    delete();
  }

  public int getBookmarkLevelDepth() throws PDFException {
    return PDFModuleJNI.PDFDoc_getBookmarkLevelDepth(swigCPtr, this);
  }

  /**
   * Unlike most getters, this one checks for a zero address and returns null. Otherwise the
   * dictionary is wrapped with ownership false, so deleting that wrapper does not free the native
   * dictionary. getEncryptDict, getInfo, getPagesDict, getTrailer and getIndirectObject follow the
   * same pattern.
   */
  public PDFDictionary getCatalog() throws PDFException {
    long cPtr = PDFModuleJNI.PDFDoc_getCatalog(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  /**
   * Wraps the result with ownership true and without a zero check. The certificate, custom, DRM,
   * RMS, standard and wrapper data getters below all behave alike, so none of them returns null
   * from this layer.
   */
  public CertificateEncryptData getCertificateEncryptData() throws PDFException {
    return new CertificateEncryptData(PDFModuleJNI.PDFDoc_getCertificateEncryptData(swigCPtr, this), true);
  }

  public CustomEncryptData getCustomEncryptData() throws PDFException {
    return new CustomEncryptData(PDFModuleJNI.PDFDoc_getCustomEncryptData(swigCPtr, this), true);
  }

  public DRMEncryptData getDRMEncryptData() throws PDFException {
    return new DRMEncryptData(PDFModuleJNI.PDFDoc_getDRMEncryptData(swigCPtr, this), true);
  }

  public int getDisplayMode() throws PDFException {
    return PDFModuleJNI.PDFDoc_getDisplayMode(swigCPtr, this);
  }

  public HeaderFooter getEditableHeaderFooter() throws PDFException {
    return new HeaderFooter(PDFModuleJNI.PDFDoc_getEditableHeaderFooter(swigCPtr, this), true);
  }

  public EmbeddedFontData getEmbeddedFontData() throws PDFException {
    return new EmbeddedFontData(PDFModuleJNI.PDFDoc_getEmbeddedFontData(swigCPtr, this), true);
  }

  public PDFDictionary getEncryptDict() throws PDFException {
    long cPtr = PDFModuleJNI.PDFDoc_getEncryptDict(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  /**
   * The raw int maps onto the e_Encrypt* codes, whose values are out of declaration order, as
   * noted above.
   */
  public int getEncryptionType() throws PDFException {
    return PDFModuleJNI.PDFDoc_getEncryptionType(swigCPtr, this);
  }

  public int getFileSize() throws PDFException {
    return PDFModuleJNI.PDFDoc_getFileSize(swigCPtr, this);
  }

  public int getFileVersion() throws PDFException {
    return PDFModuleJNI.PDFDoc_getFileVersion(swigCPtr, this);
  }

  public int getFirstAvailPageIndex() throws PDFException {
    return PDFModuleJNI.PDFDoc_getFirstAvailPageIndex(swigCPtr, this);
  }

  /**
   * Each call constructs a new owning Font, so asking twice for one index gives two distinct Java
   * objects, each freeing its own native counterpart.
   */
  public Font getFont(int index) throws PDFException {
    return new Font(PDFModuleJNI.PDFDoc_getFont(swigCPtr, this, index), true);
  }

  public int getFontCount() throws PDFException {
    return PDFModuleJNI.PDFDoc_getFontCount(swigCPtr, this);
  }

  public String getHeader() throws PDFException {
    return PDFModuleJNI.PDFDoc_getHeader(swigCPtr, this);
  }

  /**
   * Returns null when native code yields address 0, so callers must null-check. The object is a
   * non-owning wrapper.
   */
  public PDFObject getIndirectObject(int obj_number) throws PDFException {
    long cPtr = PDFModuleJNI.PDFDoc_getIndirectObject(swigCPtr, this, obj_number);
    return (cPtr == 0) ? null : new PDFObject(cPtr, false);
  }

  public PDFDictionary getInfo() throws PDFException {
    long cPtr = PDFModuleJNI.PDFDoc_getInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public Action getOpenAction() throws PDFException {
    return new Action(PDFModuleJNI.PDFDoc_getOpenAction(swigCPtr, this), true);
  }

  /**
   * A new owning PDFPage is created on every call. Code that compares pages should not rely on
   * Java identity (==).
   */
  public PDFPage getPage(int index) throws PDFException {
    return new PDFPage(PDFModuleJNI.PDFDoc_getPage(swigCPtr, this, index), true);
  }

  public PageBasicInfo getPageBasicInfo(int index) throws PDFException {
    return new PageBasicInfo(PDFModuleJNI.PDFDoc_getPageBasicInfo(swigCPtr, this, index), true);
  }

  public int getPageCount() throws PDFException {
    return PDFModuleJNI.PDFDoc_getPageCount(swigCPtr, this);
  }

  public String getPageText(int index) throws PDFException {
    return PDFModuleJNI.PDFDoc_getPageText(swigCPtr, this, index);
  }

  public PDFDictionary getPagesDict() throws PDFException {
    long cPtr = PDFModuleJNI.PDFDoc_getPagesDict(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  /**
   * Compare the result with e_PwdInvalid through e_PwdOwner using ==.
   */
  public int getPasswordType() throws PDFException {
    return PDFModuleJNI.PDFDoc_getPasswordType(swigCPtr, this);
  }

  public PayLoadData getPayLoadData() throws PDFException {
    return new PayLoadData(PDFModuleJNI.PDFDoc_getPayLoadData(swigCPtr, this), true);
  }

  public RMSEncryptData getRMSEncryptData() throws PDFException {
    return new RMSEncryptData(PDFModuleJNI.PDFDoc_getRMSEncryptData(swigCPtr, this), true);
  }

  public ReadingBookmark getReadingBookmark(int index) throws PDFException {
    return new ReadingBookmark(PDFModuleJNI.PDFDoc_getReadingBookmark(swigCPtr, this, index), true);
  }

  public int getReadingBookmarkCount() throws PDFException {
    return PDFModuleJNI.PDFDoc_getReadingBookmarkCount(swigCPtr, this);
  }

  public Bookmark getRootBookmark() throws PDFException {
    return new Bookmark(PDFModuleJNI.PDFDoc_getRootBookmark(swigCPtr, this), true);
  }

  public SecurityHandler getSecurityHandler() throws PDFException {
    return new SecurityHandler(PDFModuleJNI.PDFDoc_getSecurityHandler(swigCPtr, this), true);
  }

  public Signature getSignature(int index) throws PDFException {
    return new Signature(PDFModuleJNI.PDFDoc_getSignature(swigCPtr, this, index), true);
  }

  public int getSignatureCount() throws PDFException {
    return PDFModuleJNI.PDFDoc_getSignatureCount(swigCPtr, this);
  }

  public StdEncryptData getStdEncryptData() throws PDFException {
    return new StdEncryptData(PDFModuleJNI.PDFDoc_getStdEncryptData(swigCPtr, this), true);
  }

  public PDFDictionary getTrailer() throws PDFException {
    long cPtr = PDFModuleJNI.PDFDoc_getTrailer(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public String getUserPassword(byte[] owner_pwd) throws PDFException {
    return PDFModuleJNI.PDFDoc_getUserPassword(swigCPtr, this, owner_pwd);
  }

  /**
   * The result is a bit mask to test with the e_Perm* bits using &, for example
   * (getUserPermissions() & e_PermPrint) != 0.
   */
  public int getUserPermissions() throws PDFException {
    return PDFModuleJNI.PDFDoc_getUserPermissions(swigCPtr, this);
  }

  public WrapperData getWrapperData() throws PDFException {
    return new WrapperData(PDFModuleJNI.PDFDoc_getWrapperData(swigCPtr, this), true);
  }

  public int getWrapperOffset() throws PDFException {
    return PDFModuleJNI.PDFDoc_getWrapperOffset(swigCPtr, this);
  }

  public int getWrapperType() throws PDFException {
    return PDFModuleJNI.PDFDoc_getWrapperType(swigCPtr, this);
  }

  public boolean hasForm() throws PDFException {
    return PDFModuleJNI.PDFDoc_hasForm(swigCPtr, this);
  }

  public boolean hasHeaderFooter() throws PDFException {
    return PDFModuleJNI.PDFDoc_hasHeaderFooter(swigCPtr, this);
  }

  public boolean hasLayer() throws PDFException {
    return PDFModuleJNI.PDFDoc_hasLayer(swigCPtr, this);
  }

  public boolean hidePageTemplate(String identifier) throws PDFException {
    return PDFModuleJNI.PDFDoc_hidePageTemplate(swigCPtr, this, identifier);
  }

  public boolean importFromFDF(FDFDoc fdf_doc, int import_flag, Range pages_range) throws PDFException {
    return PDFModuleJNI.PDFDoc_importFromFDF(swigCPtr, this, FDFDoc.getCPtr(fdf_doc), fdf_doc, import_flag, Range.getCPtr(pages_range), pages_range);
  }

  /**
   * insert_doc is converted through PDFDoc.getCPtr, so a null document reaches native code as 0.
   * The flags value is forwarded unchanged as an int.
   */
  public void insertDocument(int start_index, PDFDoc insert_doc, int flags) throws PDFException {
    PDFModuleJNI.PDFDoc_insertDocument(swigCPtr, this, start_index, PDFDoc.getCPtr(insert_doc), insert_doc, flags);
  }

  public PDFPage insertPage(int index, float width, float height) throws PDFException {
    return new PDFPage(PDFModuleJNI.PDFDoc_insertPage__SWIG_0(swigCPtr, this, index, width, height), true);
  }

  public ReadingBookmark insertReadingBookmark(int page_index, String str_rb_title, int rb_topVisible_hight) throws PDFException {
    return new ReadingBookmark(PDFModuleJNI.PDFDoc_insertReadingBookmark(swigCPtr, this, page_index, str_rb_title, rb_topVisible_hight), true);
  }

  /**
   * Unlike almost every other method here, this one declares no PDFException.
   */
  public boolean isEmpty() {
    return PDFModuleJNI.PDFDoc_isEmpty(swigCPtr, this);
  }

  public boolean isEncrypted() throws PDFException {
    return PDFModuleJNI.PDFDoc_isEncrypted(swigCPtr, this);
  }

  public boolean isLinearized() throws PDFException {
    return PDFModuleJNI.PDFDoc_isLinearized(swigCPtr, this);
  }

  public boolean isOwnerPassword(byte[] password) throws PDFException {
    return PDFModuleJNI.PDFDoc_isOwnerPassword__SWIG_0(swigCPtr, this, password);
  }

  public boolean isPortfolio() throws PDFException {
    return PDFModuleJNI.PDFDoc_isPortfolio(swigCPtr, this);
  }

  public boolean isTaggedPDF() throws PDFException {
    return PDFModuleJNI.PDFDoc_isTaggedPDF(swigCPtr, this);
  }

  public boolean isUserPassword(byte[] password) throws PDFException {
    return PDFModuleJNI.PDFDoc_isUserPassword__SWIG_0(swigCPtr, this, password);
  }

  public boolean isWrapper() throws PDFException {
    return PDFModuleJNI.PDFDoc_isWrapper(swigCPtr, this);
  }

  public boolean isXFA() throws PDFException {
    return PDFModuleJNI.PDFDoc_isXFA(swigCPtr, this);
  }

  /**
   * The byte[] form calls PDFDoc_load and the String form calls PDFDoc_loadW. Both return the
   * native int status unchanged.
   */
  public int load(byte[] password) throws PDFException {
    return PDFModuleJNI.PDFDoc_load(swigCPtr, this, password);
  }

  public int loadW(String password) throws PDFException {
    return PDFModuleJNI.PDFDoc_loadW(swigCPtr, this, password);
  }

  /**
   * The page travels as its raw address plus the object, and dest_index is forwarded as given,
   * with no range check in Java.
   */
  public boolean movePageTo(PDFPage page, int dest_index) throws PDFException {
    return PDFModuleJNI.PDFDoc_movePageTo(swigCPtr, this, PDFPage.getCPtr(page), page, dest_index);
  }

  public boolean movePagesTo(Range page_range, int dest_index) throws PDFException {
    return PDFModuleJNI.PDFDoc_movePagesTo(swigCPtr, this, Range.getCPtr(page_range), page_range, dest_index);
  }

  public boolean reload() throws PDFException {
    return PDFModuleJNI.PDFDoc_reload(swigCPtr, this);
  }

  public boolean removeAllHeaderFooters() throws PDFException {
    return PDFModuleJNI.PDFDoc_removeAllHeaderFooters(swigCPtr, this);
  }

  public boolean removeBookmark(Bookmark bookmark) throws PDFException {
    return PDFModuleJNI.PDFDoc_removeBookmark(swigCPtr, this, Bookmark.getCPtr(bookmark), bookmark);
  }

  public boolean removeOpenAction() throws PDFException {
    return PDFModuleJNI.PDFDoc_removeOpenAction(swigCPtr, this);
  }

  public boolean removePage(int page_index) throws PDFException {
    return PDFModuleJNI.PDFDoc_removePage__SWIG_0(swigCPtr, this, page_index);
  }

  public boolean removeReadingBookmark(ReadingBookmark reading_bookmark) throws PDFException {
    return PDFModuleJNI.PDFDoc_removeReadingBookmark(swigCPtr, this, ReadingBookmark.getCPtr(reading_bookmark), reading_bookmark);
  }

  public boolean removeSecurity() throws PDFException {
    return PDFModuleJNI.PDFDoc_removeSecurity(swigCPtr, this);
  }

  public void removeSignature(Signature signature) throws PDFException {
    PDFModuleJNI.PDFDoc_removeSignature(swigCPtr, this, Signature.getCPtr(signature), signature);
  }

  /**
   * save_flag is forwarded as one int, so combine e_SaveFlag* bits with OR, for example
   * e_SaveFlagIncremental | e_SaveFlagXRefStream = 9.
   */
  public boolean saveAs(String full_path, int save_flag) throws PDFException {
    return PDFModuleJNI.PDFDoc_saveAs(swigCPtr, this, full_path, save_flag);
  }

  public boolean saveAsWrapperFile(String full_path, WrapperData wrapper_data, int wrapper_data_offset, String wrapper_file_name) throws PDFException {
    return PDFModuleJNI.PDFDoc_saveAsWrapperFile(swigCPtr, this, full_path, WrapperData.getCPtr(wrapper_data), wrapper_data, wrapper_data_offset, wrapper_file_name);
  }

  /**
   * The stream callback and the auto_delete flag are both handed to native code, along with the
   * callback object itself.
   */
  public void setCacheFile(FileStreamCallback stream_data, boolean auto_delete) throws PDFException {
    PDFModuleJNI.PDFDoc_setCacheFile(swigCPtr, this, FileStreamCallback.getCPtr(stream_data), stream_data, auto_delete);
  }

  public void setDisplayMode(int display_mode) throws PDFException {
    PDFModuleJNI.PDFDoc_setDisplayMode(swigCPtr, this, display_mode);
  }

  public void setFileVersion(int file_version) throws PDFException {
    PDFModuleJNI.PDFDoc_setFileVersion(swigCPtr, this, file_version);
  }

  public boolean setOpenAction(Action action) throws PDFException {
    return PDFModuleJNI.PDFDoc_setOpenAction(swigCPtr, this, Action.getCPtr(action), action);
  }

  public boolean setSecurityHandler(SecurityHandler security_handler) throws PDFException {
    return PDFModuleJNI.PDFDoc_setSecurityHandler(swigCPtr, this, SecurityHandler.getCPtr(security_handler), security_handler);
  }

  /**
   * This method has four overloads, routed to entries __SWIG_0 to __SWIG_3. They take, in turn,
   * text content with WatermarkTextProperties, a file path, a FileReaderCallback, or a PDFPage as
   * the watermark source. Each one returns an owning Progressive.
   */
  public Progressive startAddTiledWatermark(String content, TiledWatermarkSettings settings, WatermarkTextProperties text_props, Range pages_range, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startAddTiledWatermark__SWIG_0(swigCPtr, this, content, TiledWatermarkSettings.getCPtr(settings), settings, WatermarkTextProperties.getCPtr(text_props), text_props, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(pause), pause), true);
  }

  public Progressive startEmbedAllFonts(PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startEmbedAllFonts(swigCPtr, this, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * flags is a single int made from the e_ExtractPagesOption* bits, for example Annotation |
   * Javascript = 1 | 4 = 5. The output goes to new_filepath, while the FileWriterCallback overload
   * further down writes through a callback instead.
   */
  public Progressive startExtractPages(String new_filepath, int flags, Range pages_range, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startExtractPages__SWIG_0(swigCPtr, this, new_filepath, flags, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(pause), pause), true);
  }

  public Progressive startGetPayloadFile(FileWriterCallback callback, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startGetPayloadFile(swigCPtr, this, FileWriterCallback.getCPtr(callback), callback, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * Both a range string and a Range object are forwarded, and the wrapper does not check or
   * reconcile them. insert_doc goes through getCPtr, so null becomes 0.
   */
  public Progressive startImportPages(int start_index, PDFDoc insert_doc, int flags, String range_string, Range pages_range, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startImportPages(swigCPtr, this, start_index, PDFDoc.getCPtr(insert_doc), insert_doc, flags, range_string, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(pause), pause), true);
  }

  public Progressive startImportPagesFromFilePath(int start_index, String file_path, byte[] password, int flags, String range_string, Range pages_range, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startImportPagesFromFilePath(swigCPtr, this, start_index, file_path, password, flags, range_string, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * The byte[] and String forms route to PDFDoc_startLoad and PDFDoc_startLoadW respectively. Both
   * forward the auto-decode flag and the pause callback, and both return an owning Progressive.
   */
  public Progressive startLoad(byte[] password, boolean support_auto_decode, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startLoad(swigCPtr, this, password, support_auto_decode, PauseCallback.getCPtr(pause), pause), true);
  }

  public Progressive startLoadW(String password, boolean support_auto_decode, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startLoadW(swigCPtr, this, password, support_auto_decode, PauseCallback.getCPtr(pause), pause), true);
  }

  public Progressive startRecognizeForm(PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startRecognizeForm(swigCPtr, this, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * Writes to a path through __SWIG_0. The FileWriterCallback overload further down uses __SWIG_1
   * with the same flags and pause arguments.
   */
  public Progressive startSaveAs(String full_path, int flags, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startSaveAs__SWIG_0(swigCPtr, this, full_path, flags, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * All seven arguments are forwarded as given; the compression level and crypt_type pass straight
   * through as a float and an int.
   */
  public Progressive startSaveAsPayloadFile(String full_path, String file_name, String file_desc, String password, float gzip_compression_level, int crypt_type, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startSaveAsPayloadFile(swigCPtr, this, full_path, file_name, file_desc, password, gzip_compression_level, crypt_type, PauseCallback.getCPtr(pause), pause), true);
  }

  public void updateHeaderFooter(HeaderFooter header_footer) throws PDFException {
    PDFModuleJNI.PDFDoc_updateHeaderFooter(swigCPtr, this, HeaderFooter.getCPtr(header_footer), header_footer);
  }

  /**
   * This overload takes one config object in place of a title and a page array.
   */
  public void addTableOfContents(TableOfContentsConfig toc_config) throws PDFException {
    PDFModuleJNI.PDFDoc_addTableOfContents__SWIG_1(swigCPtr, this, TableOfContentsConfig.getCPtr(toc_config), toc_config);
  }

  public int checkPassword(String password) throws PDFException {
    return PDFModuleJNI.PDFDoc_checkPassword__SWIG_1(swigCPtr, this, password);
  }

  /**
   * This overload takes one int size code instead of width and height floats, and routes to
   * __SWIG_1 rather than __SWIG_0.
   */
  public PDFPage insertPage(int index, int page_size) throws PDFException {
    return new PDFPage(PDFModuleJNI.PDFDoc_insertPage__SWIG_1(swigCPtr, this, index, page_size), true);
  }

  public boolean isOwnerPassword(String password) throws PDFException {
    return PDFModuleJNI.PDFDoc_isOwnerPassword__SWIG_1(swigCPtr, this, password);
  }

  public boolean isUserPassword(String password) throws PDFException {
    return PDFModuleJNI.PDFDoc_isUserPassword__SWIG_1(swigCPtr, this, password);
  }

  /**
   * This overload identifies the page by its wrapper rather than by index, and routes to
   * removePage__SWIG_1.
   */
  public boolean removePage(PDFPage page) throws PDFException {
    return PDFModuleJNI.PDFDoc_removePage__SWIG_1(swigCPtr, this, PDFPage.getCPtr(page), page);
  }

  public Progressive startAddTiledWatermark(String full_file_path, TiledWatermarkSettings settings, Range pages_range, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startAddTiledWatermark__SWIG_1(swigCPtr, this, full_file_path, TiledWatermarkSettings.getCPtr(settings), settings, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(pause), pause), true);
  }

  public Progressive startExtractPages(FileWriterCallback callback, int flags, Range pages_range, PauseCallback p) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startExtractPages__SWIG_1(swigCPtr, this, FileWriterCallback.getCPtr(callback), callback, flags, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(p), p), true);
  }

  public Progressive startSaveAs(FileWriterCallback file_writer, int flags, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startSaveAs__SWIG_1(swigCPtr, this, FileWriterCallback.getCPtr(file_writer), file_writer, flags, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * Each public constructor builds its native document through a new_PDFDoc__SWIG_n entry and
   * chains to PDFDoc(long, boolean) with ownership true, so the new Java object frees that native
   * document in delete().
   */
  public PDFDoc() throws PDFException {
    this(PDFModuleJNI.new_PDFDoc__SWIG_0(), true);
  }

  public Progressive startAddTiledWatermark(FileReaderCallback file_reader, TiledWatermarkSettings settings, Range pages_range, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startAddTiledWatermark__SWIG_2(swigCPtr, this, FileReaderCallback.getCPtr(file_reader), file_reader, TiledWatermarkSettings.getCPtr(settings), settings, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(pause), pause), true);
  }

  public PDFDoc(String full_file_path) throws PDFException {
    this(PDFModuleJNI.new_PDFDoc__SWIG_1(full_file_path), true);
  }

  public Progressive startAddTiledWatermark(PDFPage page, TiledWatermarkSettings settings, Range pages_range, PauseCallback pause) throws PDFException {
    return new Progressive(PDFModuleJNI.PDFDoc_startAddTiledWatermark__SWIG_3(swigCPtr, this, PDFPage.getCPtr(page), page, TiledWatermarkSettings.getCPtr(settings), settings, Range.getCPtr(pages_range), pages_range, PauseCallback.getCPtr(pause), pause), true);
  }

  public PDFDoc(byte[] password) throws PDFException {
    this(PDFModuleJNI.new_PDFDoc__SWIG_2(password), true);
  }

  /**
   * The reader callback and its Java object are both forwarded, and is_support_auto_decode passes
   * through unchanged.
   */
  public PDFDoc(FileReaderCallback callback, boolean is_support_auto_decode) throws PDFException {
    this(PDFModuleJNI.new_PDFDoc__SWIG_3(FileReaderCallback.getCPtr(callback), callback, is_support_auto_decode), true);
  }

  /**
   * The source document goes through getCPtr, so a null argument becomes address 0 instead of a
   * Java exception. Like isEmpty, this constructor declares no PDFException. The resulting wrapper
   * owns its own native object.
   */
  public PDFDoc(PDFDoc doc) {
    this(PDFModuleJNI.new_PDFDoc__SWIG_4(PDFDoc.getCPtr(doc), doc), true);
  }
}
