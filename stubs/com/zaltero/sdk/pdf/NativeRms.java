package com.zaltero.sdk.pdf;

import com.fx.data.FmParams;
import com.fx.util.nativ.FmNativeUtil;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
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
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.DecryptionMaterial;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.ProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandlerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Stand-in of the engine's rights-management protection, done by PDFBox: the "RMS" extension writes a
 * document whose strings and streams are each encrypted by the app's RmsModule callback (op 3, or op 4 for
 * an information-protection file), with the policy in its /Encrypt dictionary; the payload save puts such a
 * file into a wrapper PDF as a PDF 2.0 encrypted payload (an embedded file with an /EP dictionary, shown as
 * the wrapper's collection). Such a wrapper opens again: its payload is taken out, and PDFBox decrypts it
 * through the same callback (op 2) once the app has loaded its licence.
 */
public final class NativeRms {
  private NativeRms() {
  }

  /** The key of the licence the app loaded last (op 2): protected documents that open decrypt through it. */
  static volatile Integer openKey;

  static {
    SecurityHandlerFactory.INSTANCE.registerHandler("MicrosoftIRMServices", Protection.class, Protection.Policy.class);
    SecurityHandlerFactory.INSTANCE.registerHandler("ZalteroRMS", Protection.class, Protection.Policy.class);
  }

  /** Called before documents load: PDFBox then opens protected documents through {@link Protection}. */
  static void registerFilters() {
  }

  /**
   * The "RMS" extension: op 1 writes the document (slot -101) protected to the path in slot 7; op 2 takes
   * the loaded licence's key (slot 1) for the documents that open next; op 5 writes the wrapper's (slot -101)
   * payload to the path in slot 2.
   */
  public static int rmsExtension(FmParams in, FmParams out) {
    Object op = in.getValue(0);
    if (Integer.valueOf(2).equals(op)) {
      openKey = (Integer) in.getValue(1);
      return Constants.e_ErrSuccess;
    }
    try {
      if (Integer.valueOf(5).equals(op)) {
        COSDictionary spec = payload(NativePDF.doc((Long) in.getValue(-101)).pd());
        if (spec == null) return Constants.e_ErrFormat;
        Files.write(new File((String) in.getValue(2)).toPath(), new PDComplexFileSpecification(spec).getEmbeddedFile().toByteArray());
        return Constants.e_ErrSuccess;
      }
      if (!Integer.valueOf(1).equals(op)) return Constants.e_ErrUnsupported;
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

  /** The wrapper's encrypted payload: the file specification with an /EP dictionary among the catalog's /AF, or null. */
  static COSDictionary payload(PDDocument pd) {
    COSBase files = pd.getDocumentCatalog().getCOSObject().getDictionaryObject("AF");
    for (int i = 0; files instanceof COSArray && i < ((COSArray) files).size(); i++) {
      COSBase spec = ((COSArray) files).getObject(i);
      if (spec instanceof COSDictionary && ((COSDictionary) spec).getDictionaryObject("EP") instanceof COSDictionary) return (COSDictionary) spec;
    }
    return null;
  }

  public static long PDFDoc_getPayLoadData(long doc) throws PDFException {
    COSDictionary spec = payload(NativePDF.doc(doc).pd());
    if (spec == null) throw new PDFException(Constants.e_ErrFormat);
    return EngineHandles.newStruct("crypto_filter", ((COSDictionary) spec.getDictionaryObject("EP")).getNameAsString(COSName.SUBTYPE));
  }

  /**
   * Encrypts each string and stream through the app's RmsModule callback (the /Encrypt dictionary carries
   * the policy); a document that opens is decrypted through it (op 2) with the key of the licence loaded then.
   */
  public static final class Protection extends SecurityHandler {
    int key;
    /** The key of the licence loaded when this document opened. */
    Integer openedWith;
    String policy;
    int scheme;
    /** An information-protection file's id (its cipher is op 4), or null. */
    String fileId;
    private final Set<COSBase> decrypted = Collections.newSetFromMap(new IdentityHashMap<>());

    /** The protection policy of these documents: the licence is the app's, so it holds nothing here. */
    public static final class Policy extends ProtectionPolicy {
    }

    /** For a document that opens. */
    public Protection() {
    }

    Protection(int key, String policy, int scheme, String fileId) {
      this.key = key;
      this.policy = policy;
      this.scheme = scheme;
      this.fileId = fileId;
      setProtectionPolicy(new Policy());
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
      openedWith = openKey;
      setCurrentAccessPermission(AccessPermission.getOwnerAccessPermission());
    }

    /** Op 3 (op 4) encrypts, op 2 decrypts; data stays as it is while the app has no licence loaded for it. */
    static byte[] cipher(int op, Integer key, String fileId, byte[] data) throws IOException {
      FmParams params = new FmParams();
      FmParams result = new FmParams();
      params.setValue(1, key);
      params.setValue(2, data);
      params.setValue(3, fileId);
      FmNativeUtil.RdkExtCallback module = FmNativeUtil.callbackRegistry.get("RmsModule");
      if (module != null && key != null && module.callback("RmsModule", op, params, result) == 0) return (byte[]) result.getValue(1);
      if (op == 2) return data;
      throw new IOException("not protected");
    }

    byte[] encrypt(byte[] data) throws IOException {
      return cipher(fileId == null ? 3 : 4, key, fileId, data);
    }

    @Override
    public void decrypt(COSBase obj, long objNum, long genNum) throws IOException {
      if (!decrypted.add(obj)) return;
      if (obj instanceof COSString) {
        ((COSString) obj).setValue(cipher(2, openedWith, null, ((COSString) obj).getBytes()));
      } else if (obj instanceof COSStream) {
        decryptStream((COSStream) obj, objNum, genNum);
      } else if (obj instanceof COSDictionary) {
        for (COSBase value : ((COSDictionary) obj).getValues()) decrypt(value, objNum, genNum);
      } else if (obj instanceof COSArray) {
        for (COSBase value : (COSArray) obj) decrypt(value, objNum, genNum);
      }
    }

    @Override
    public void decryptStream(COSStream stream, long objNum, long genNum) throws IOException {
      decrypted.add(stream);
      for (COSBase value : stream.getValues()) decrypt(value, objNum, genNum);
      byte[] data;
      try (InputStream in = stream.createRawInputStream()) {
        data = IOUtils.toByteArray(in);
      }
      try (OutputStream out = stream.createRawOutputStream()) {
        out.write(cipher(2, openedWith, null, data));
      }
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
