package com.zaltero.sdk.pdf;

import com.fx.data.FmParams;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in of the engine's page markings, done by PDFBox: header, footer and watermark text are
 * page content inside pagination artifacts (/Artifact &lt;&lt;/Type /Pagination /Subtype /Header|Footer|Watermark&gt;&gt; BDC
 * ... EMC), which is how they are found again and removed. Also the "MIP" extension of the
 * engine, which writes a sensitivity label's properties and markings into a document.
 */
public final class NativeMarkings {
  private NativeMarkings() {
  }

  static final List<String> HEADER_FOOTER = Arrays.asList("Header", "Footer");
  static final List<String> WATERMARK = Arrays.asList("Watermark");

  /** The "MIP" extension: op 1 sets a custom property, op 2 has nothing left to do, op 3 adds the label's markings. */
  public static int mipExtension(FmParams in, FmParams out) {
    try {
      // Nothing is ever written to out in this stub; callers get only the returned error code,
      // whatever the op.
      NativePDF.Doc d = NativePDF.doc((Long) in.getValue(-101));
      int op = (Integer) in.getValue(0);
      if (op == 1) {
        d.pd().getDocumentInformation().setCustomMetadataValue((String) in.getValue(1), (String) in.getValue(2));
      } else if (op == 3) {
        addMarkings(d.pd(), (Integer) in.getValue(1), (String) in.getValue(2), (String) in.getValue(3), (String) in.getValue(4));
      } else if (op != 2) {
        return Constants.e_ErrUnsupported;
      }
      return Constants.e_ErrSuccess;
    } catch (PDFException e) {
      return e.getLastError();
    } catch (IOException | IllegalArgumentException e) {
      return Constants.e_ErrUnknown;
    }
  }

  /** Flags: 1 header, 2 footer, 4 watermark; each on every page. */
  static void addMarkings(PDDocument pd, int flags, String header, String footer, String watermark) throws IOException {
    for (PDPage page : pd.getPages()) {
      PDRectangle box = page.getCropBox();
      try (PDPageContentStream cs = new PDPageContentStream(pd, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
        if ((flags & 1) != 0 && header != null) {
          text(cs, "Header", header, 10, box.getLowerLeftX() + box.getWidth() / 2, box.getUpperRightY() - 24, 0, 0.2f);
        }
        if ((flags & 2) != 0 && footer != null) {
          text(cs, "Footer", footer, 10, box.getLowerLeftX() + box.getWidth() / 2, box.getLowerLeftY() + 16, 0, 0.2f);
        }
        if ((flags & 4) != 0 && watermark != null) {
          float width = PDType1Font.HELVETICA_BOLD.getStringWidth(watermark) / 1000;
          float diagonal = (float) Math.hypot(box.getWidth(), box.getHeight());
          float size = width == 0 ? 48 : Math.min(72, diagonal * 0.6f / width);
          text(cs, "Watermark", watermark, size, box.getLowerLeftX() + box.getWidth() / 2, box.getLowerLeftY() + box.getHeight() / 2,
              Math.atan2(box.getHeight(), box.getWidth()), 0.75f);
        }
      }
    }
  }

  /** One line centred on (x, y), turned by angle, in grey, inside a pagination artifact of the subtype. */
  static void text(PDPageContentStream cs, String subtype, String text, float size, float x, float y, double angle, float grey) throws IOException {
    COSDictionary props = new COSDictionary();
    props.setName(COSName.TYPE, "Pagination");
    props.setName(COSName.SUBTYPE, subtype);
    PDType1Font font = subtype.equals("Watermark") ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA;
    float width = font.getStringWidth(text) / 1000 * size;
    cs.beginMarkedContent(COSName.getPDFName("Artifact"), PDPropertyList.create(props));
    cs.saveGraphicsState();
    cs.setNonStrokingColor(grey);
    cs.beginText();
    cs.setFont(font, size);
    Matrix m = Matrix.getRotateInstance(angle, x, y);
    m.translate(-width / 2, -size / 3);
    cs.setTextMatrix(m);
    cs.showText(text);
    cs.endText();
    cs.restoreGraphicsState();
    cs.endMarkedContent();
  }

  /** Takes the pagination artifacts of these subtypes out of the page content; true if there were any. */
  static boolean remove(PDPage page, List<String> subtypes) throws IOException {
    PDFStreamParser parser = new PDFStreamParser(page);
    parser.parse();
    List<Object> tokens = parser.getTokens();
    List<Object> kept = new ArrayList<>();
    List<Object> operands = new ArrayList<>();
    int skipping = 0;
    boolean removed = false;
    for (Object token : tokens) {
      if (!(token instanceof Operator)) {
        operands.add(token);
        continue;
      }
      String op = ((Operator) token).getName();
      if (skipping > 0) {
        if (op.equals("BDC") || op.equals("BMC")) skipping++;
        if (op.equals("EMC")) skipping--;
      } else if (op.equals("BDC") && isArtifact(page, operands, subtypes)) {
        skipping = 1;
        removed = true;
      } else {
        kept.addAll(operands);
        kept.add(token);
      }
      operands.clear();
    }
    if (!removed) return false;
    PDStream stream = new PDStream(new org.apache.pdfbox.cos.COSStream());
    try (OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
      new ContentStreamWriter(out).writeTokens(kept);
    }
    page.setContents(stream);
    return true;
  }

  static boolean isArtifact(PDPage page, List<Object> operands, List<String> subtypes) {
    if (operands.size() != 2 || !COSName.getPDFName("Artifact").equals(operands.get(0))) return false;
    Object p = operands.get(1);
    COSBase props = p instanceof COSDictionary ? (COSDictionary) p : null;
    if (p instanceof COSName && page.getResources() != null) {
      PDPropertyList list = page.getResources().getProperties((COSName) p);
      props = list == null ? null : list.getCOSObject();
    }
    if (!(props instanceof COSDictionary)) return false;
    COSDictionary dict = (COSDictionary) props;
    return "Pagination".equals(dict.getNameAsString(COSName.TYPE)) && subtypes.contains(dict.getNameAsString(COSName.SUBTYPE));
  }

  /**
   * Only content wrapped in a /Pagination artifact with subtype Header or Footer is found, so
   * headers or footers drawn without that marking stay on the page; jarg2 is not read.
   */
  public static boolean PDFDoc_removeAllHeaderFooters(long jarg1, PDFDoc jarg2) throws PDFException {
    boolean removed = false;
    try {
      for (PDPage page : NativePDF.doc(jarg1).pd().getPages()) {
        removed |= remove(page, HEADER_FOOTER);
      }
    } catch (IOException e) {
      throw NativePDF.error(Constants.e_ErrFormat);
    }
    return removed;
  }

  public static boolean PDFPage_removeAllWatermarks(long jarg1, PDFPage jarg2) throws PDFException {
    try {
      return remove(NativePDF.page(jarg1).pd, WATERMARK);
    } catch (IOException e) {
      throw NativePDF.error(Constants.e_ErrFormat);
    }
  }
}
