package com.zaltero.sdk.fdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.pdf.NativePDF;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.fdf.FDFAnnotation;
import org.apache.pdfbox.pdmodel.fdf.FDFDictionary;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the native engine's FDF documents, on PDFBox's FDFDocument: form data and
 * annotations go between a PDF and an FDF file. XFDF documents are not written here.
 */
public final class NativeFDF {
  private NativeFDF() {
  }

  static final class Fdf {
    final int type;
    FDFDocument doc;

    Fdf(int type, FDFDocument doc) {
      this.type = type;
      this.doc = doc;
    }
  }

  static Fdf fdf(long h) {
    return EngineHandles.get(h, Fdf.class);
  }

  public static long new_FDFDoc__SWIG_1(int jarg1) throws PDFException {
    if (jarg1 != FDFDoc.e_FDF) throw new PDFException(Constants.e_ErrUnsupported);
    return EngineHandles.put(new Fdf(jarg1, new FDFDocument()));
  }

  public static long new_FDFDoc__SWIG_2(String jarg1) throws PDFException {
    try {
      boolean xml = jarg1.toLowerCase(java.util.Locale.ROOT).endsWith(".xfdf");
      return EngineHandles.put(new Fdf(xml ? 1 : FDFDoc.e_FDF, xml ? FDFDocument.loadXFDF(jarg1) : FDFDocument.load(jarg1)));
    } catch (IOException e) {
      throw new PDFException(new File(jarg1).canRead() ? Constants.e_ErrFormat : Constants.e_ErrFile);
    }
  }

  public static int FDFDoc_getType(long jarg1, FDFDoc jarg2) {
    return fdf(jarg1).type;
  }

  public static boolean FDFDoc_saveAs__SWIG_0(long jarg1, FDFDoc jarg2, String jarg3) throws PDFException {
    Fdf f = fdf(jarg1);
    if (f.type != FDFDoc.e_FDF) throw new PDFException(Constants.e_ErrUnsupported);
    try {
      f.doc.save(jarg3);
      return true;
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFile);
    }
  }

  static boolean wanted(PDAnnotation a, int types) {
    if (a instanceof PDAnnotationWidget || a instanceof PDAnnotationPopup) return false;
    if (a instanceof PDAnnotationLink) return (types & com.zaltero.sdk.pdf.PDFDoc.e_Links) != 0;
    return (types & com.zaltero.sdk.pdf.PDFDoc.e_Annots) != 0;
  }

  /** Writes form data and annotations of the listed pages into the FDF. */
  public static boolean exportToFDF(PDDocument pd, long fdfHandle, int types, List<Integer> pages) throws PDFException {
    Fdf f = fdf(fdfHandle);
    try {
      if ((types & com.zaltero.sdk.pdf.PDFDoc.e_Forms) != 0 && pd.getDocumentCatalog().getAcroForm() != null) {
        f.doc = pd.getDocumentCatalog().getAcroForm().exportFDF();
      }
      FDFDictionary dict = f.doc.getCatalog().getFDF();
      List<FDFAnnotation> annots = new ArrayList<>();
      for (int i : pages) {
        for (PDAnnotation a : pd.getPage(i).getAnnotations()) {
          if (!wanted(a, types)) continue;
          COSDictionary copy = new COSDictionary(a.getCOSObject());
          copy.removeItem(COSName.P);
          copy.removeItem(COSName.PARENT);
          copy.removeItem(COSName.POPUP);
          copy.setInt(COSName.PAGE, i);
          annots.add(FDFAnnotation.create(copy));
        }
      }
      if (!annots.isEmpty()) dict.setAnnotations(annots);
      return true;
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  /** Fills the form from the FDF and adds its annotations to the pages they name. */
  public static boolean importFromFDF(PDDocument pd, long fdfHandle, int types, List<Integer> pages) throws PDFException {
    Fdf f = fdf(fdfHandle);
    try {
      PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
      if ((types & com.zaltero.sdk.pdf.PDFDoc.e_Forms) != 0 && form != null) form.importFDF(f.doc);
      List<FDFAnnotation> annots = f.doc.getCatalog().getFDF().getAnnotations();
      if (annots == null) return true;
      for (FDFAnnotation fa : annots) {
        int page = fa.getPage();
        if (page < 0 || page >= pd.getNumberOfPages() || !pages.contains(page)) continue;
        COSDictionary copy = new COSDictionary(fa.getCOSObject());
        copy.removeItem(COSName.PAGE);
        PDAnnotation a = PDAnnotation.createAnnotation(copy);
        if (!wanted(a, types)) continue;
        a.setPage(pd.getPage(page));
        List<PDAnnotation> list = pd.getPage(page).getAnnotations();
        list.add(a);
        pd.getPage(page).setAnnotations(list);
      }
      return true;
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }
}
