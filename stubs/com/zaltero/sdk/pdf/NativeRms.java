package com.zaltero.sdk.pdf;

import com.fx.data.FmParams;
import com.fx.util.nativ.FmNativeUtil;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.NativeCommon;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.DecryptionMaterial;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.ProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Stand-in of the engine's rights-management protection, done by PDFBox: the "RMS" extension writes a
 * document whose strings and streams are each encrypted by the app's RmsModule callback (op 3, or op 4 for
 * an information-protection file), with the policy in its /Encrypt dictionary; the payload save puts such a
 * file into a wrapper PDF as a PDF 2.0 encrypted payload (an embedded file with an /EP dictionary, shown as
 * the wrapper's collection).
 */
public final class NativeRms {
  private NativeRms() {
  }

  /** The "RMS" extension: op 1 writes the document (slot -102) protected to the path in slot 7. */
  public static int rmsExtension(FmParams in, FmParams out) {
    if (!Integer.valueOf(1).equals(in.getValue(0))) return Constants.e_ErrUnsupported;
    try {
      ByteArrayOutputStream plain = new ByteArrayOutputStream();
      NativePDF.save(NativePDF.doc((Long) in.getValue(-101)), plain, 0);
      try (PDDocument copy = PDDocument.load(plain.toByteArray())) {
        PDEncryption encryption = new PDEncryption();
        encryption.setSecurityHandler(new Protection((Integer) in.getValue(1), (String) in.getValue(5), (Integer) in.getValue(6),
            Boolean.TRUE.equals(in.getValue(8)) ? (String) in.getValue(9) : null));
        copy.setEncryptionDictionary(encryption);
        copy.save(new File((String) in.getValue(7)));
      }
      return Constants.e_ErrSuccess;
    } catch (PDFException e) {
      return e.getLastError();
    } catch (IOException | IllegalStateException e) {
      return Constants.e_ErrFile;
    }
  }

  /** Encrypts each string and stream through the app's RmsModule callback; the /Encrypt dictionary carries the policy. */
  static final class Protection extends SecurityHandler {
    final int key;
    final String policy;
    final int scheme;
    /** An information-protection file's id (its cipher is op 4), or null. */
    final String fileId;

    Protection(int key, String policy, int scheme, String fileId) {
      this.key = key;
      this.policy = policy;
      this.scheme = scheme;
      this.fileId = fileId;
      setProtectionPolicy(new ProtectionPolicy() { });
    }

    /** Schemes 0 and 2 are Microsoft IRM (version 2 for 2), 1 and 3 the product's own (version 4 for 3). */
    @Override
    public void prepareDocumentForEncryption(PDDocument doc) {
      boolean microsoft = scheme == 0 || scheme == 2;
      PDEncryption encryption = doc.getEncryption();
      encryption.setFilter(microsoft ? "MicrosoftIRMServices" : "ZalteroRMS");
      encryption.getCOSObject().setItem(microsoft ? "PublishingLicense" : "ZalteroRMSData",
          new COSString(policy.getBytes(StandardCharsets.UTF_8)));
      encryption.getCOSObject().setInt(microsoft ? "MicrosoftIRMVersion" : "ZalteroIRMVersion", scheme >= 2 ? (microsoft ? 2 : 4) : 1);
      doc.getDocument().setEncryptionDictionary(encryption.getCOSObject());
    }

    @Override
    public void prepareForDecryption(PDEncryption encryption, COSArray documentIDArray, DecryptionMaterial material) {
    }

    byte[] encrypt(byte[] data) throws IOException {
      FmParams params = new FmParams();
      FmParams result = new FmParams();
      params.setValue(1, key);
      params.setValue(2, data);
      params.setValue(3, fileId);
      FmNativeUtil.RdkExtCallback module = FmNativeUtil.callbackRegistry.get("RmsModule");
      if (module == null || module.callback("RmsModule", fileId == null ? 3 : 4, params, result) != 0) throw new IOException("not protected");
      return (byte[]) result.getValue(1);
    }

    @Override
    public void encryptString(COSString string, long objNum, int genNum) throws IOException {
      string.setValue(encrypt(string.getBytes()));
    }

    @Override
    public void encryptStream(COSStream stream, long objNum, int genNum) throws IOException {
      byte[] data;
      try (InputStream in = stream.createRawInputStream()) {
        data = IOUtils.toByteArray(in);
      }
      try (OutputStream out = stream.createRawOutputStream()) {
        out.write(encrypt(data));
      }
    }
  }

  /**
   * Saves the wrapper document (the loaded template) to fullPath with the file at payloadPath as its PDF 2.0
   * encrypted payload: cryptoFilter and version name the payload's protection, description describes it.
   */
  public static long PDFDoc_startSaveAsPayloadFile(long doc, String fullPath, String payloadPath, String cryptoFilter,
                                                   String description, float version) {
    NativePDF.Doc d = NativePDF.doc(doc);
    return NativeCommon.progressive(() -> {
      try {
        PDDocument pd = d.pd();
        String name = new File(payloadPath).getName();
        PDEmbeddedFile file = new PDEmbeddedFile(pd, new ByteArrayInputStream(Files.readAllBytes(new File(payloadPath).toPath())));
        file.setSubtype("application/pdf");
        PDComplexFileSpecification spec = new PDComplexFileSpecification();
        spec.setFile(name);
        spec.setFileUnicode(name);
        spec.setFileDescription(description);
        spec.setEmbeddedFile(file);
        spec.setEmbeddedFileUnicode(file);
        spec.getCOSObject().setName("AFRelationship", "EncryptedPayload");
        COSDictionary payload = new COSDictionary();
        payload.setName(COSName.TYPE, "EncryptedPayload");
        payload.setName(COSName.SUBTYPE, cryptoFilter);
        payload.setString("Version", String.valueOf(version).replaceAll("\\.0$", ""));
        spec.getCOSObject().setItem("EP", payload);

        PDDocumentCatalog catalog = pd.getDocumentCatalog();
        PDEmbeddedFilesNameTreeNode files = new PDEmbeddedFilesNameTreeNode();
        files.setNames(Collections.singletonMap(name, spec));
        PDDocumentNameDictionary names = new PDDocumentNameDictionary(catalog);
        names.setEmbeddedFiles(files);
        catalog.setNames(names);
        COSArray associated = new COSArray();
        associated.add(spec);
        catalog.getCOSObject().setItem("AF", associated);
        COSDictionary collection = new COSDictionary();
        collection.setName(COSName.TYPE, "Collection");
        collection.setName("View", "H");
        collection.setString("D", name);
        catalog.getCOSObject().setItem("Collection", collection);
        pd.setVersion(2.0f);
        pd.save(new File(fullPath));
      } catch (IOException e) {
        throw new PDFException(Constants.e_ErrFile);
      }
    });
  }
}
