package com.zaltero.sdk.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.annots.Annot;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PDFDocTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Two pages: A4 with "Hello first page", then a 300 x 200 page with "Second page text". */
  private File makePdf(String userPassword) throws Exception {
    File f = tmp.newFile();
    try (PDDocument doc = new PDDocument()) {
      addPage(doc, PDRectangle.A4, "Hello first page");
      addPage(doc, new PDRectangle(300, 200), "Second page text");
      if (userPassword != null) {
        AccessPermission permission = new AccessPermission();
        permission.setCanModify(false);
        doc.protect(new StandardProtectionPolicy("owner", userPassword, permission));
      }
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

  private static PDFDoc load(File f, String password) throws Exception {
    PDFDoc doc = new PDFDoc(f.getPath());
    Progressive p = doc.startLoad(password == null ? null : password.getBytes(), true, null);
    assertEquals(Progressive.e_Finished, p.resume());
    return doc;
  }

  @Test
  public void opensRendersReadsAndSavesAs() throws Exception {
    PDFDoc doc = load(makePdf(null), null);
    assertEquals(2, doc.getPageCount());
    PDFPage first = doc.getPage(0);
    PDFPage second = doc.getPage(1);
    assertEquals(595.27f, first.getWidth(), 0.1f);
    assertEquals(841.89f, first.getHeight(), 0.1f);
    assertEquals(300f, second.getWidth(), 0.01f);
    assertEquals(200f, second.getHeight(), 0.01f);
    assertTrue(doc.getPageText(0).contains("Hello first page"));
    assertTrue(doc.getPageText(1).contains("Second page text"));

    Bitmap bmp = Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(0xFFFFFFFF);
    Matrix2D matrix = second.getDisplayMatrix(0, 0, 150, 100, 0);
    Progressive render = new Renderer(bmp, true).startRender(second, matrix, null);
    assertEquals(Progressive.e_Finished, render.resume());
    int[] pixels = new int[150 * 100];
    bmp.getPixels(pixels, 0, 150, 0, 0, 150, 100);
    Set<Integer> colours = new HashSet<>();
    for (int p : pixels) colours.add(p);
    assertTrue("rendered text leaves more than one colour", colours.size() > 1);

    File out = new File(tmp.getRoot(), "copy.pdf");
    assertTrue(doc.saveAs(out.getPath(), PDFDoc.e_SaveFlagNoOriginal));
    try (PDDocument reopened = PDDocument.load(out)) {
      assertEquals(2, reopened.getNumberOfPages());
    }
  }

  @Test
  public void outlineAndAddedAnnotationSurviveSaveAs() throws Exception {
    File f = makePdf(null);
    try (PDDocument pd = PDDocument.load(f)) {
      PDDocumentOutline outline = new PDDocumentOutline();
      PDOutlineItem item = new PDOutlineItem();
      item.setTitle("Chapter 2");
      PDPageFitDestination dest = new PDPageFitDestination();
      dest.setPage(pd.getPage(1));
      item.setDestination(dest);
      outline.addLast(item);
      pd.getDocumentCatalog().setDocumentOutline(outline);
      pd.save(f);
    }
    PDFDoc doc = load(f, null);
    Bookmark first = doc.getRootBookmark().getFirstChild();
    assertEquals("Chapter 2", first.getTitle());
    assertEquals(1, first.getDestination().getPageIndex(doc));

    Annot square = doc.getPage(0).addAnnot(Annot.e_Square, new RectF(50, 800, 150, 700));
    square.setContent("reviewed");
    File out = new File(tmp.getRoot(), "annotated.pdf");
    assertTrue(doc.saveAs(out.getPath(), PDFDoc.e_SaveFlagNormal));
    PDFDoc again = load(out, null);
    Annot read = again.getPage(0).getAnnot(0);
    assertEquals(Annot.e_Square, read.getType());
    assertEquals("reviewed", read.getContent());
    assertEquals(100f, read.getRect().width(), 0.01f);
  }

  @Test
  public void displayMatrixTurnsWithThePageRotation() throws Exception {
    PDFDoc doc = load(makePdf(null), null);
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
    PDFDoc doc = load(makePdf(null), null);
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

  @Test
  public void wrongPasswordGivesThePasswordError() throws Exception {
    File f = makePdf("secret");
    PDFDoc doc = new PDFDoc(f.getPath());
    assertEquals(Constants.e_ErrPassword, doc.load("wrong".getBytes()));
    assertEquals(Constants.e_ErrSuccess, doc.load("secret".getBytes()));
    assertEquals(PDFDoc.e_PwdUser, doc.getPasswordType());
    assertEquals(0, doc.getUserPermissions() & PDFDoc.e_PermModify);
    PDFDoc asOwner = new PDFDoc(f.getPath());
    assertEquals(Constants.e_ErrSuccess, asOwner.load("owner".getBytes()));
    assertEquals(PDFDoc.e_PwdOwner, asOwner.getPasswordType());
  }
}
