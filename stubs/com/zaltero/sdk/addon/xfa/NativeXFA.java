package com.zaltero.sdk.addon.xfa;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;
import com.zaltero.sdk.pdf.NativePDF;

import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

/**
 * Stand-in of the native engine's XFA loading. No served package lays out XFA forms: a dynamic
 * XFA document loads as an XFA document whose pages are its PDF pages (what a viewer without XFA
 * shows); a static one reports e_ErrXFALoadError, so the reader shows it through its PDF pages and
 * AcroForm fields.
 */
public final class NativeXFA {
  private NativeXFA() {
  }

  public static long new_XFADoc__SWIG_0(long jarg1, com.zaltero.sdk.pdf.PDFDoc jarg2) {
    return EngineHandles.put(EngineHandles.get(jarg1, NativePDF.Doc.class));
  }

  public static long XFADoc_startLoad(long jarg1, XFADoc jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.PauseCallback jarg4) {
    NativePDF.Doc d = EngineHandles.get(jarg1, NativePDF.Doc.class);
    return NativeCommon.progressive(() -> {
      PDAcroForm form = d.pd().getDocumentCatalog().getAcroForm();
      boolean dynamic = form != null && form.xfaIsDynamic();
      if (!dynamic) throw new PDFException(Constants.e_ErrXFALoadError);
    });
  }

  public static int XFADoc_getType(long jarg1) {
    return XFADoc.e_Dynamic;
  }

  public static int XFADoc_getPageCount(long jarg1) throws PDFException {
    return EngineHandles.get(jarg1, NativePDF.Doc.class).pd().getNumberOfPages();
  }

  /** A page of the form: the PDF page of that index. */
  public static long XFADoc_getPage(long jarg1, int jarg3) throws PDFException {
    return NativePDF.PDFDoc_getPage(jarg1, null, jarg3);
  }
}
