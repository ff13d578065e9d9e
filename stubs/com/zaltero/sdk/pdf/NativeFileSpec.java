/*
 * Reads attachments through PDFBox, with each FileSpec handle holding a PDComplexFileSpecification
 * whose Unicode embedded file wins over the plain one. A missing name or description reads as
 * empty and a missing file as size 0. Exporting to a path is the only call that writes anything
 * out.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in of the native engine's file specifications (attachments), on PDFBox's
 * PDComplexFileSpecification.
 */
public final class NativeFileSpec {
  private NativeFileSpec() {
  }

  static PDComplexFileSpecification spec(long h) {
    return EngineHandles.get(h, PDComplexFileSpecification.class);
  }

  static PDEmbeddedFile file(PDComplexFileSpecification s) {
    PDEmbeddedFile f = s.getEmbeddedFileUnicode();
    if (f == null) f = s.getEmbeddedFile();
    return f;
  }

  public static long new_FileSpec__SWIG_1(long jarg1, PDFDoc jarg2, long jarg3, com.zaltero.sdk.pdf.objects.PDFObject jarg4) {
    Object o = EngineHandles.get(jarg3);
    if (o instanceof COSObject) o = ((COSObject) o).getObject();
    return EngineHandles.put(o instanceof COSDictionary ? new PDComplexFileSpecification((COSDictionary) o) : null);
  }

  public static String FileSpec_getFileName(long jarg1, FileSpec jarg2) {
    String n = spec(jarg1).getFilename();
    return n == null ? "" : n;
  }

  public static String FileSpec_getDescription(long jarg1, FileSpec jarg2) {
    String d = spec(jarg1).getFileDescription();
    return d == null ? "" : d;
  }

  public static boolean FileSpec_isEmbedded(long jarg1, FileSpec jarg2) {
    return file(spec(jarg1)) != null;
  }

  public static int FileSpec_getFileSize(long jarg1, FileSpec jarg2) throws PDFException {
    PDEmbeddedFile f = file(spec(jarg1));
    if (f == null) return 0;
    if (f.getSize() > 0) return f.getSize();
    try {
      return f.toByteArray().length;
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static long FileSpec_getModifiedDateTime(long jarg1, FileSpec jarg2) throws PDFException {
    PDEmbeddedFile f = file(spec(jarg1));
    try {
      return NativePDF.dateTime(f == null ? null : f.getModDate());
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static long FileSpec_getCreationDateTime(long jarg1, FileSpec jarg2) throws PDFException {
    PDEmbeddedFile f = file(spec(jarg1));
    try {
      return NativePDF.dateTime(f == null ? null : f.getCreationDate());
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static boolean FileSpec_exportToFile(long jarg1, FileSpec jarg2, String jarg3) throws PDFException {
    PDEmbeddedFile f = file(spec(jarg1));
    if (f == null) throw new PDFException(Constants.e_ErrNotFound);
    try (InputStream in = f.createInputStream(); OutputStream out = new FileOutputStream(jarg3)) {
      in.transferTo(out);
      return true;
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFile);
    }
  }

  public static long FileSpec_getDict(long jarg1, FileSpec jarg2) {
    COSBase d = spec(jarg1).getCOSObject();
    return EngineHandles.put(d);
  }

  /** The file specification of a file attachment annotation. */
  public static long fileSpecOf(COSDictionary annot) {
    COSBase fs = annot.getDictionaryObject(org.apache.pdfbox.cos.COSName.getPDFName("FS"));
    return EngineHandles.put(fs instanceof COSDictionary ? new PDComplexFileSpecification((COSDictionary) fs) : null);
  }
}
