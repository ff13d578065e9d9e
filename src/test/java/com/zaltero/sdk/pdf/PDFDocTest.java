package com.zaltero.sdk.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.common.fxcrt.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.MessageDigest;

/** Engine checks that no job test covers yet: the page rotation in the display matrix, and the signing callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PDFDocTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Two pages: A4 with "Hello first page", then a 300 x 200 page with "Second page text". */
  private File makePdf() throws Exception {
    File f = tmp.newFile();
    try (PDDocument doc = new PDDocument()) {
      addPage(doc, PDRectangle.A4, "Hello first page");
      addPage(doc, new PDRectangle(300, 200), "Second page text");
      doc.save(f);
    }
    return f;
  }

  private static void addPage(PDDocument doc, PDRectangle size, String text) throws Exception {
    PDPage page = new PDPage(size);
    doc.addPage(page);
    try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
      cs.beginText();
      cs.setFont(PDType1Font.HELVETICA_BOLD, 24);
      cs.newLineAtOffset(20, size.getHeight() - 60);
      cs.showText(text);
      cs.endText();
    }
  }

  private static PDFDoc load(File f) throws Exception {
    PDFDoc doc = new PDFDoc(f.getPath());
    Progressive p = doc.startLoad(null, true, null);
    assertEquals(Progressive.e_Finished, p.resume());
    return doc;
  }

  @Test
  public void displayMatrixTurnsWithThePageRotation() throws Exception {
    PDFDoc doc = load(makePdf());
    PDFPage second = doc.getPage(1);
    second.setRotation(1);
    // 300 x 200 turned a quarter clockwise shows as 200 x 300: the top-left page corner goes
    // to the top-right of the view, the bottom-left to the top-left.
    Matrix2D m = second.getDisplayMatrix(0, 0, 200, 300, 0);
    assertEquals(200f, m.getC() * 200 + m.getE(), 0.01f);
    assertEquals(0f, m.getD() * 200 + m.getF(), 0.01f);
    assertEquals(0f, m.getE(), 0.01f);
  }

  @Test
  public void signCallbackSignsTheDigestOfTheSignedBytes() throws Exception {
    PDFDoc doc = load(makePdf());
    Signature signature = doc.getPage(0).addSignature(new RectF(100, 200, 300, 100));
    signature.setKeyValue(0, "Signer");
    final byte[][] digests = new byte[1][];
    Library.registerSignatureCallback("Adobe.PPKLite", "adbe.pkcs7.detached", new SignatureCallback() {
      @Override
      public boolean startCalcDigest(FileReaderCallback reader, int[] range, Signature s, Object data) {
        byte[] bytes = new byte[range[1]];
        reader.readBlock(bytes, range[0], range[1]);
        try {
          digests[0] = MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (Exception e) {
          return false;
        }
        return true;
      }

      @Override
      public int continueCalcDigest(Object data, PauseCallback pause) {
        return Progressive.e_Finished;
      }

      @Override
      public byte[] getDigest(Object data) {
        return digests[0];
      }

      @Override
      public byte[] sign(byte[] digest, String certPath, byte[] password, int algorithm, Object data) {
        return digest;
      }
    });
    File out = new File(tmp.getRoot(), "signed.pdf");
    assertEquals(Progressive.e_Finished, signature.startSign(null, null, 1, null, null, out.getPath(), null, null).resume());
    try (PDDocument signed = PDDocument.load(out)) {
      PDSignature sig = signed.getSignatureDictionaries().get(0);
      assertEquals("Signer", sig.getName());
      byte[] signedBytes = sig.getSignedContent(java.nio.file.Files.readAllBytes(out.toPath()));
      assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signedBytes), java.util.Arrays.copyOf(sig.getContents(), 32));
    }
  }

}
