/*
 * ExecuteImp picks its work from the command string in slot 0 of its input and reads that
 * command's arguments from the later slots, with results set into out. The protected-file calls
 * share one concurrent map of open files, keyed by a handle taken from a counter; the handle is 0
 * when the file cannot be opened. A handle stays valid until its release call. Each block is
 * ciphered by its own file offset, so a read or write at any offset needs no earlier state.
 */
package com.fx.util.nativ;

import android.graphics.Bitmap;

import com.fx.data.FmParams;
import com.zaltero.sdk.common.Constants;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in of the native library behind FmNativeUtil. Document info is read and written with
 * PDFBox; temp and cloud files are protected with AES-CTR under this stand-in's own key (files
 * protected by the original library cannot be read); RSA signatures are checked with the JDK.
 * Licence checks always refuse, and commands no package here can serve answer e_ErrUnsupported.
 */
public final class NativeFm {
  private NativeFm() {
  }

  private static final int UNSUPPORTED = Constants.e_ErrUnsupported;
  private static final Map<Long, CryptoFile> CRYPTO_FILES = new ConcurrentHashMap<>();
  private static final AtomicLong NEXT = new AtomicLong(1);
  private static volatile FmNativeUtil.RdkExtCallback readSupport;

  public static int ExecuteImp(FmParams in, FmParams out) {
    Object cmd = in.getValue(0);
    if ("loadDocInfo".equals(cmd)) {
      return loadDocInfo((String) in.getValue(1), (Bitmap) in.getValue(2), (Integer) in.getValue(3), out);
    }
    if ("setDocInfo".equals(cmd)) {
      return setDocInfo((String) in.getValue(1), (ArrayList<?>) in.getValue(2), (ArrayList<?>) in.getValue(3));
    }
    if ("getZalteroBookMark".equals(cmd)) {
      return bookmarks((Long) in.getValue(1), out);
    }
    return UNSUPPORTED;
  }

  /** The file's bookmarks (its outline, in order) that lead to a page: titles in key 1, page indexes in key 2. */
  static int bookmarks(long doc, FmParams out) {
    try {
      PDDocument pd = com.zaltero.sdk.common.EngineHandles.get(doc, com.zaltero.sdk.pdf.NativePDF.Doc.class).pd();
      ArrayList<String> titles = new ArrayList<>();
      ArrayList<Integer> pages = new ArrayList<>();
      if (pd.getDocumentCatalog().getDocumentOutline() != null) outline(pd, pd.getDocumentCatalog().getDocumentOutline().children(), titles, pages);
      out.setValue(1, titles);
      out.setValue(2, pages);
      return Constants.e_ErrSuccess;
    } catch (com.zaltero.sdk.PDFException | IOException e) {
      return Constants.e_ErrFormat;
    }
  }

  private static void outline(PDDocument pd, Iterable<org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem> items,
      ArrayList<String> titles, ArrayList<Integer> pages) throws IOException {
    for (org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem item : items) {
      PDPage page = item.findDestinationPage(pd);
      if (page != null && item.getTitle() != null) {
        titles.add(item.getTitle());
        pages.add(pd.getPages().indexOf(page));
      }
      outline(pd, item.children(), titles, pages);
    }
  }

  static int loadDocInfo(String path, Bitmap thumbnail, int unit, FmParams out) {
    try (PDDocument pd = PDDocument.load(new File(path))) {
      PDDocumentInformation info = pd.getDocumentInformation();
      int security = !pd.isEncrypted() ? 0 : "Standard".equals(pd.getEncryption().getFilter()) ? 1 : 4;
      out.setValue(0, security);
      out.setValue(1, pd.getNumberOfPages());
      out.setValue(2, pd.isEncrypted() ? pd.getEncryption().getPermissions() : 0xFFFFFFFC);
      out.setValue(3, head(path).contains("/Linearized"));
      out.setValue(4, pd.getDocumentCatalog().getStructureTreeRoot() != null);
      out.setValue(5, String.format(Locale.ROOT, "%.1f", pd.getVersion()));
      out.setValue(6, rawString(info, COSName.MOD_DATE));
      out.setValue(7, rawString(info, COSName.CREATION_DATE));
      out.setValue(8, text(info.getTitle()));
      out.setValue(9, text(info.getSubject()));
      out.setValue(10, text(info.getCreator()));
      out.setValue(11, text(info.getAuthor()));
      out.setValue(12, text(info.getProducer()));
      out.setValue(13, text(info.getKeywords()));
      out.setValue(14, "");
      if (pd.getNumberOfPages() > 0) {
        PDRectangle box = pd.getPage(0).getCropBox();
        // unit: 1 inch, 2 centimetre, 4 millimetre
        float per = unit == 2 ? 72f / 2.54f : unit == 4 ? 72f / 25.4f : 72f;
        out.setValue(14, String.format(Locale.ROOT, "%.2f x %.2f ", box.getWidth() / per, box.getHeight() / per));
        if (thumbnail != null) drawThumbnail(pd, thumbnail);
      }
      return Constants.e_ErrSuccess;
    } catch (InvalidPasswordException e) {
      return Constants.e_ErrPassword;
    } catch (IOException e) {
      return new File(path).canRead() ? Constants.e_ErrFormat : Constants.e_ErrFile;
    }
  }

  /** First page, fitted into the bitmap and centred, over what the bitmap already holds. */
  static void drawThumbnail(PDDocument pd, Bitmap bmp) throws IOException {
    PDPage page = pd.getPage(0);
    PDRectangle box = page.getCropBox();
    boolean turned = page.getRotation() % 180 != 0;
    float pw = turned ? box.getHeight() : box.getWidth(), ph = turned ? box.getWidth() : box.getHeight();
    float scale = Math.min(bmp.getWidth() / pw, bmp.getHeight() / ph);
    BufferedImage img = new PDFRenderer(pd).renderImage(0, scale);
    int w = Math.min(img.getWidth(), bmp.getWidth()), h = Math.min(img.getHeight(), bmp.getHeight());
    int[] pixels = new int[w * h];
    img.getRGB(0, 0, w, h, pixels, 0, w);
    bmp.setPixels(pixels, 0, w, (bmp.getWidth() - w) / 2, (bmp.getHeight() - h) / 2, w, h);
  }

  static String text(String s) {
    return s == null ? "" : s;
  }

  static String rawString(PDDocumentInformation info, COSName key) {
    COSBase v = info.getCOSObject().getDictionaryObject(key);
    return v instanceof COSString ? ((COSString) v).getString() : "";
  }

  static String head(String path) throws IOException {
    byte[] b = new byte[1024];
    try (InputStream in = new FileInputStream(path)) {
      int n = Math.max(0, in.read(b));
      return new String(b, 0, n, StandardCharsets.ISO_8859_1);
    }
  }

  static int setDocInfo(String path, ArrayList<?> keys, ArrayList<?> values) {
    File file = new File(path);
    File tmp = new File(path + ".info");
    try (PDDocument pd = PDDocument.load(file)) {
      if (pd.isEncrypted()) return Constants.e_ErrNoRights;
      PDDocumentInformation info = pd.getDocumentInformation();
      for (int i = 0; i < keys.size() && i < values.size(); i++) {
        info.setCustomMetadataValue((String) keys.get(i), (String) values.get(i));
      }
      pd.save(tmp);
    } catch (IOException e) {
      tmp.delete();
      return Constants.e_ErrFile;
    }
    return tmp.renameTo(file) ? Constants.e_ErrSuccess : Constants.e_ErrFile;
  }

  /** Of the extension modules MIP (label properties and markings), CPDF (connected-PDF ids) and RMS (protection) are here, in the engine stand-in. */
  public static int _invokeRdkExt(String name, FmParams inParams, FmParams outResult, FmNativeUtil.RdkExtCallback callback) {
    if ("MIP".equals(name)) return com.zaltero.sdk.pdf.NativeMarkings.mipExtension(inParams, outResult);
    if ("CPDF".equals(name)) return com.zaltero.sdk.pdf.NativeConnectedPdf.cpdfExtension(inParams, outResult, callback);
    if ("RMS".equals(name)) return com.zaltero.sdk.pdf.NativeRms.rmsExtension(inParams, outResult);
    return UNSUPPORTED;
  }

  public static int setReadSupport(FmNativeUtil.RdkExtCallback callback) {
    readSupport = callback;
    return Constants.e_ErrSuccess;
  }

  // ---- protected temp and cloud files: AES-CTR, so any block can be read or written alone

  private static final byte[] KEY = sha256("temp file protection of the engine stand-in");

  static byte[] sha256(String s) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Encrypts or decrypts len bytes that sit at file offset pos (CTR is its own inverse). */
  static void crypt(byte[] data, int off, int len, long pos) {
    try {
      Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
      byte[] iv = new byte[16];
      long block = pos / 16;
      for (int i = 0; i < 8; i++) iv[15 - i] = (byte) (block >>> (8 * i));
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
      int skip = (int) (pos % 16);
      byte[] buf = new byte[skip + len];
      System.arraycopy(data, off, buf, skip, len);
      byte[] res = c.doFinal(buf);
      System.arraycopy(res, skip, data, off, len);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  static int cryptFile(String srcPath, String dstPath) {
    try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
      byte[] buf = new byte[1 << 16];
      long pos = 0;
      for (int n; (n = in.read(buf)) > 0; pos += n) {
        crypt(buf, 0, n, pos);
        out.write(buf, 0, n);
      }
      return Constants.e_ErrSuccess;
    } catch (IOException e) {
      return Constants.e_ErrFile;
    }
  }

  public static int DecryptTmpFileImp(String tempDir, String srcPath, String dstPath) {
    return cryptFile(srcPath, dstPath);
  }

  public static int EncryptTmpFileImp(String tempDir, String srcPath, String dstPath) {
    return cryptFile(srcPath, dstPath);
  }

  /** A protected file read (plain text out) or written (plain text in) block by block. */
  static final class CryptoFile {
    final RandomAccessFile file;

    CryptoFile(RandomAccessFile file) {
      this.file = file;
    }
  }

  static long open(String path, String mode) {
    try {
      long h = NEXT.incrementAndGet();
      CRYPTO_FILES.put(h, new CryptoFile(new RandomAccessFile(path, mode)));
      return h;
    } catch (IOException e) {
      return 0;
    }
  }

  static void close(long h) {
    CryptoFile f = CRYPTO_FILES.remove(h);
    if (f == null) return;
    try {
      f.file.close();
    } catch (IOException ignored) {
      // already closed
    }
  }

  public static long CreateCloudCryptoReaderImp(String docFullPath, String dozPath) {
    return open(dozPath, "r");
  }

  public static long CreateCloudCryptoWriterImp(String docFullPath, String dozPath) {
    return open(dozPath, "rw");
  }

  public static void ReleaseCloudCryptoReaderImp(long cryptoReader) {
    close(cryptoReader);
  }

  public static void ReleaseCloudCryptoWriterImp(long cryptoWriter) {
    close(cryptoWriter);
  }

  /** Reads len bytes at file offset offset into dstArray. */
  public static boolean CloudCryptoReaderReadBlockImp(long dozReader, byte[] dstArray, int offset, long len) {
    CryptoFile f = CRYPTO_FILES.get(dozReader);
    if (f == null || len > dstArray.length) return false;
    try {
      f.file.seek(offset);
      f.file.readFully(dstArray, 0, (int) len);
      crypt(dstArray, 0, (int) len, offset);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static int CloudCryptoReaderGetSizeImp(long dozReader) {
    CryptoFile f = CRYPTO_FILES.get(dozReader);
    try {
      return f == null ? 0 : (int) f.file.length();
    } catch (IOException e) {
      return 0;
    }
  }

  /** Writes len bytes of byteArray at file offset index. */
  public static boolean CloudCryptoWriterWriteBlockImp(long dozWriter, byte[] byteArray, int len, long index) {
    CryptoFile f = CRYPTO_FILES.get(dozWriter);
    if (f == null) return false;
    try {
      byte[] copy = java.util.Arrays.copyOf(byteArray, len);
      crypt(copy, 0, len, index);
      f.file.seek(index);
      f.file.write(copy);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static boolean CloudCryptoWriterFlushImp(long dozWriter) {
    CryptoFile f = CRYPTO_FILES.get(dozWriter);
    try {
      if (f == null) return false;
      f.file.getFD().sync();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static int CloudCryptoWriterGetSizeImp(long dozWriter) {
    return CloudCryptoReaderGetSizeImp(dozWriter);
  }

  /** The eSign application ids were built into the original library; none is held here. */
  public static String GetEsignAppIDImp(int indexFile) {
    return "";
  }

  /**
   * Checks a Base64 SHA1withRSA signature of input against a Base64 public key made of a
   * length-prefixed modulus and exponent.
   */
  public static boolean verifyRsaSignImp(String bySign, String byInput, String strPublicKey) {
    try {
      byte[] blob = java.util.Base64.getDecoder().decode(strPublicKey);
      java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(blob);
      byte[] mod = new byte[bb.getInt()];
      bb.get(mod);
      byte[] exp = new byte[bb.getInt()];
      bb.get(exp);
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, mod), new BigInteger(1, exp)));
      Signature s = Signature.getInstance("SHA1withRSA");
      s.initVerify(key);
      s.update(byInput.getBytes(StandardCharsets.UTF_8));
      return s.verify(java.util.Base64.getDecoder().decode(bySign));
    } catch (RuntimeException | GeneralSecurityException e) {
      return false;
    }
  }

  /** No licence key is valid for this engine: the check always refuses. */
  public static String checkLicenseImp(String strKeys, String strSN, int dwCopyRight) {
    return "Failed";
  }

  public static String getLicenseExpirationDateImp(String strKeys, String strSN) {
    return "";
  }

  /** The licence-request cipher was the original library's; licence traffic is refused. */
  public static String encryptDataImp(String strData, String strKey) {
    return "";
  }

  public static String decryptDataImp(String strData, String strKeyByReflect) {
    return "";
  }
}
