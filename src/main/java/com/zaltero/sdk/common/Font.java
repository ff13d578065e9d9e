/*
 * Wraps a native font as a subclass of Base, offering metrics, style queries, per-character widths
 * and boxes, encoding changes and embedding into a PDFDoc. The constructor hands a converted
 * base-class address to Base and keeps its own address, so Font and Base each hold a native
 * pointer, and delete frees the Font one before Base runs its own delete. Methods that take a
 * PDFDoc pass both its native address and the document object, and a null document becomes address
 * 0. Integer constant groups name charsets, CID charsets, font types, style bits and standard font
 * IDs.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.RectI;
import com.zaltero.sdk.common.fxcrt.UInt32Array;
import com.zaltero.sdk.pdf.PDFDoc;

public class Font extends Base {
  /**
   * Font's own native address; Base separately keeps the converted base address passed to its
   * constructor.
   */
  private transient long swigCPtr;

  public Font(long cPtr, boolean cMemoryOwn) {
    // The base-class address is converted natively before Base stores it, and the ownership flag
    // given here is the same inherited flag that delete later reads.
    super(CommonModuleJNI.Font_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Font obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public UInt32Array addUnicodes(PDFDoc document, UInt32Array codes) throws PDFException {
    // Returns a new owning array; the codes array and the document are passed by address, and a
    // null one is sent as 0.
    return new UInt32Array(CommonModuleJNI.Font_addUnicodes(swigCPtr, this, PDFDoc.getCPtr(document), document, UInt32Array.getCPtr(codes), codes), true);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Font(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this wrapper did not own the object, so Base always gets to clear its own
    // address.
    super.delete();
  }

  public Font embed(PDFDoc pdf_doc, boolean isSubSet) throws PDFException {
    // Wraps the native result in a new owning Font, distinct from this wrapper.
    return new Font(CommonModuleJNI.Font_embed(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc, isSubSet), true);
  }

  protected void finalize() {
    delete();
  }

  public int getAscent() throws PDFException {
    return CommonModuleJNI.Font_getAscent(swigCPtr, this);
  }

  public String getBaseFontName(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_getBaseFontName(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public int getCIDCharset(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_getCIDCharset(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public RectI getCharBBox(int charCode) throws PDFException {
    return new RectI(CommonModuleJNI.Font_getCharBBox__SWIG_0(swigCPtr, this, charCode), true);
  }

  public float getCharWidth(int charCode) throws PDFException {
    return CommonModuleJNI.Font_getCharWidth__SWIG_0(swigCPtr, this, charCode);
  }

  public int getDescent() throws PDFException {
    return CommonModuleJNI.Font_getDescent(swigCPtr, this);
  }

  public String getEncoding(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_getEncoding(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public String getFamilyName() throws PDFException {
    return CommonModuleJNI.Font_getFamilyName(swigCPtr, this);
  }

  public int getFontType(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_getFontType(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public String getName() throws PDFException {
    return CommonModuleJNI.Font_getName(swigCPtr, this);
  }

  public int getStandard14Font(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_getStandard14Font(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public int getStyles(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_getStyles(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public boolean isBold() throws PDFException {
    return CommonModuleJNI.Font_isBold(swigCPtr, this);
  }

  public boolean isEmbedded(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_isEmbedded(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public boolean isEmpty() {
    return CommonModuleJNI.Font_isEmpty(swigCPtr, this);
  }

  public boolean isItalic() throws PDFException {
    return CommonModuleJNI.Font_isItalic(swigCPtr, this);
  }

  public boolean isStandardFont(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_isStandardFont(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public boolean isSupportEmbedded(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_isSupportEmbedded(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public boolean isVertWriting(PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_isVertWriting(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public boolean setEncoding(PDFDoc pdf_doc, String bstrEncoding) throws PDFException {
    return CommonModuleJNI.Font_setEncoding(swigCPtr, this, PDFDoc.getCPtr(pdf_doc), pdf_doc, bstrEncoding);
  }

  /**
   * This overload also passes a document and reaches a different native entry point than the
   * one-argument getCharBBox; its result is an owning RectI.
   */
  public RectI getCharBBox(int charCode, PDFDoc pdf_doc) throws PDFException {
    return new RectI(CommonModuleJNI.Font_getCharBBox__SWIG_1(swigCPtr, this, charCode, PDFDoc.getCPtr(pdf_doc), pdf_doc), true);
  }

  public float getCharWidth(int charCode, PDFDoc pdf_doc) throws PDFException {
    return CommonModuleJNI.Font_getCharWidth__SWIG_1(swigCPtr, this, charCode, PDFDoc.getCPtr(pdf_doc), pdf_doc);
  }

  public Font(String bstrFontName, int fontTypes, int charset, int styles) throws PDFException {
    this(CommonModuleJNI.new_Font__SWIG_0(bstrFontName, fontTypes, charset, styles), true);
  }

  public Font(int stdFontID) throws PDFException {
    // stdFontID takes one of the e_StdID values, 0 through 13.
    this(CommonModuleJNI.new_Font__SWIG_1(stdFontID), true);
  }

  public Font(String bstrFontName, int charset, int styles) throws PDFException {
    this(CommonModuleJNI.new_Font__SWIG_2(bstrFontName, charset, styles), true);
  }

  public Font(Font font) {
    this(CommonModuleJNI.new_Font__SWIG_3(Font.getCPtr(font), font), true);
  }

  /**
   * CID charset codes are numbered 0 to 5 separately from the e_Charset codes; e_CIDCharsetUnknown
   * and e_CharsetANSI are both 0, so the two groups must not be mixed.
   */
  public final static int e_CIDCharsetUnknown = 0;
  public final static int e_CIDCharsetGB1 = 1;
  public final static int e_CIDCharsetCNS1 = 2;
  public final static int e_CIDCharsetJAPAN1 = 3;
  public final static int e_CIDCharsetKOREA1 = 4;
  public final static int e_CIDCharsetUNICODE = 5;
  /**
   * Charset codes for the charset argument of the named-font constructors.
   */
  public final static int e_CharsetANSI = 0;
  public final static int e_CharsetDefault = 1;
  public final static int e_CharsetSymbol = 2;
  public final static int e_CharsetShift_JIS = 128;
  public final static int e_CharsetHangeul = 129;
  public final static int e_CharsetGB2312 = 134;
  public final static int e_CharsetChineseBig5 = 136;
  public final static int e_CharsetGreek = 161;
  public final static int e_CharsetTurkish = 162;
  public final static int e_CharsetHebrew = 177;
  public final static int e_CharsetArabic = 178;
  public final static int e_CharsetBaltic = 186;
  public final static int e_CharsetRussian = 204;
  public final static int e_CharsetThai = 222;
  public final static int e_CharsetEastEurope = 238;
  public final static int e_FontTypeType1 = 1;
  public final static int e_FontTypeTrueType = 2;
  public final static int e_FontTypeType3 = 3;
  public final static int e_FontTypeCIDFont = 4;
  /**
   * Style values are single distinct bits: 1, 2, 4, 8, 32, 64, then 0x10000, 0x20000 and 0x40000.
   * For example, e_StyleItalic | e_StylesBold gives 0x40040, and each bit can be tested back out.
   */
  public final static int e_StyleFixedPitch = 1;
  public final static int e_StyleSerif = 2;
  public final static int e_StyleSymbolic = 4;
  public final static int e_StyleScript = 8;
  public final static int e_StyleNonSymbolic = 32;
  public final static int e_StyleItalic = 64;
  public final static int e_StyleAllCap = 0x10000;
  public final static int e_StylesSmallCap = 0x20000;
  public final static int e_StylesBold = 0x40000;
  /**
   * Standard font IDs for the Font(int) constructor: regular, bold, bold italic and italic
   * variants of Courier, Helvetica and Times at 0 to 11, then Symbol at 12 and ZapfDingbats at 13.
   */
  public final static int e_StdIDCourier = 0;
  public final static int e_StdIDCourierB = 1;
  public final static int e_StdIDCourierBI = 2;
  public final static int e_StdIDCourierI = 3;
  public final static int e_StdIDHelvetica = 4;
  public final static int e_StdIDHelveticaB = 5;
  public final static int e_StdIDHelveticaBI = 6;
  public final static int e_StdIDHelveticaI = 7;
  public final static int e_StdIDTimes = 8;
  public final static int e_StdIDTimesB = 9;
  public final static int e_StdIDTimesBI = 10;
  public final static int e_StdIDTimesI = 11;
  public final static int e_StdIDSymbol = 12;
  public final static int e_StdIDZapfDingbats = 13;

}
