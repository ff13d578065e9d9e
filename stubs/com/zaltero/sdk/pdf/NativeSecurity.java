package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyRecipient;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the native engine's password and certificate security, done by Apache PDFBox and
 * BouncyCastle: a password security handler encrypts the document with its user/owner passwords
 * when it is saved (StandardProtectionPolicy); a certificate security handler encrypts the document for its recipients' X.509 certificates when it
 * is saved (PublicKeyProtectionPolicy); an Envelope opens a recipient's PKCS#7 envelope with a
 * .pfx/.p12 key. Opening a certificate-protected document asks the "Adobe.PubSec" callback for the
 * key of each recipient envelope; PDFBox then decrypts with the key store that envelope was opened
 * with.
 */
final class NativeSecurity {
  private NativeSecurity() {
  }

  /** Key stores that opened an envelope, by the decryption key they gave (PDFBox decrypts with them). */
  private static final Map<String, byte[][]> OPENED = new ConcurrentHashMap<>();

  static long newCertificateHandler() {
    return EngineHandles.newStruct("type", PDFDoc.e_EncryptCertificate);
  }

  /** Keeps the recipients' certificates (DER) and cipher of the encrypt data in the handler. */
  static boolean initializeCertificate(long handler, long data, byte[] permissions) throws PDFException {
    Object certs = EngineHandles.struct(data).get("envelopes");
    if (!(certs instanceof List) || ((List<?>) certs).isEmpty()) throw new PDFException(Constants.e_ErrParam);
    EngineHandles.setFields(handler, "certificates", new ArrayList<>((List<?>) certs),
        "cipher", EngineHandles.field(data, "cipher", 0), "initialized", true);
    return true;
  }

  static long newStdHandler() {
    return EngineHandles.newStruct("type", PDFDoc.e_EncryptPassword);
  }

  /** Keeps the passwords, permissions, cipher (1 RC4, 2 AES) and key length (bytes) in the handler. */
  static boolean initializeStd(long handler, long data, byte[] user, byte[] owner) throws PDFException {
    if (data == 0 || (user == null || user.length == 0) && (owner == null || owner.length == 0)) {
      throw new PDFException(Constants.e_ErrParam);
    }
    EngineHandles.Struct d = EngineHandles.struct(data);
    EngineHandles.setFields(handler, "user", user == null ? new byte[0] : user, "owner", owner == null ? new byte[0] : owner,
        "user_permissions", d.get("user_permissions"), "cipher", d.get("cipher"), "key_length", d.get("key_length"),
        "initialized", true);
    return true;
  }

  static int securityType(long handler) {
    return ((Number) EngineHandles.field(handler, "type", PDFDoc.e_EncryptNone)).intValue();
  }

  /** The document is encrypted with the handler when it is next saved. */
  static boolean setSecurityHandler(long doc, long handler) throws PDFException {
    NativePDF.Doc d = NativePDF.doc(doc);
    d.pd();
    if (!EngineHandles.bool(handler, "initialized")) throw new PDFException(Constants.e_ErrParam);
    if (securityType(handler) == PDFDoc.e_EncryptPassword) {
      EngineHandles.Struct h = EngineHandles.struct(handler);
      StandardProtectionPolicy policy = new StandardProtectionPolicy(
          new String((byte[]) h.get("owner"), StandardCharsets.ISO_8859_1),
          new String((byte[]) h.get("user"), StandardCharsets.ISO_8859_1),
          new AccessPermission(EngineHandles.num(handler, "user_permissions").intValue()));
      int keyBytes = EngineHandles.num(handler, "key_length").intValue();
      policy.setEncryptionKeyLength(keyBytes <= 5 ? 40 : keyBytes >= 32 ? 256 : 128);
      policy.setPreferAES(EngineHandles.num(handler, "cipher").intValue() != 1);
      d.protection = policy;
      return true;
    }
    if (securityType(handler) != PDFDoc.e_EncryptCertificate) throw EngineHandles.unsupported();
    try {
      PublicKeyProtectionPolicy policy = new PublicKeyProtectionPolicy();
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      for (Object der : (List<?>) EngineHandles.struct(handler).get("certificates")) {
        PublicKeyRecipient r = new PublicKeyRecipient();
        r.setX509((X509Certificate) cf.generateCertificate(new ByteArrayInputStream((byte[]) der)));
        r.setPermission(new AccessPermission());
        policy.addRecipient(r);
      }
      policy.setEncryptionKeyLength(128);
      d.protection = policy;
      return true;
    } catch (Exception e) {
      throw new PDFException(Constants.e_ErrCertificate);
    }
  }

  /** Opens the PKCS#7 envelope with the private key of the .pfx/.p12 file; null when it isn't a recipient. */
  static byte[] decryptionKey(byte[] envelope, String keyFile, byte[] password) {
    try {
      char[] pwd = password == null ? new char[0] : new String(password).toCharArray();
      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(keyFile)) {
        ks.load(in, pwd);
      }
      CMSEnvelopedData data = new CMSEnvelopedData(envelope);
      for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
        String alias = e.nextElement();
        Key key = ks.getKey(alias, pwd);
        if (!(key instanceof PrivateKey)) continue;
        for (RecipientInformation ri : data.getRecipientInfos().getRecipients()) {
          try {
            byte[] content = ri.getContent(new JceKeyTransEnvelopedRecipient((PrivateKey) key));
            OPENED.put(Arrays.toString(content), new byte[][]{keyFile.getBytes(), pwd.length == 0 ? new byte[0] : password, alias.getBytes()});
            return content;
          } catch (Exception notThisOne) {
            // the key is not this recipient's
          }
        }
      }
    } catch (Exception e) {
      // no key store or no envelope: no key
    }
    return null;
  }

  private static final Pattern RECIPIENTS = Pattern.compile("/Recipients\\s*\\[([^\\]]*)\\]");
  private static final Pattern HEX = Pattern.compile("<([0-9A-Fa-f\\s]*)>");

  /**
   * For a certificate-protected file: hands each recipient envelope to the registered
   * "Adobe.PubSec" callback; returns {key file, password, alias} of the key it gave, or null.
   */
  static String[] keyForCertificateFile(byte[] file) {
    Object cb = NativeCommon.callback("security:Adobe.PubSec");
    if (!(cb instanceof CertificateSecurityCallback)) return null;
    Matcher m = RECIPIENTS.matcher(new String(file, java.nio.charset.StandardCharsets.ISO_8859_1));
    while (m.find()) {
      Matcher h = HEX.matcher(m.group(1));
      while (h.find()) {
        byte[] envelope = hex(h.group(1).replaceAll("\\s", ""));
        byte[] key = ((CertificateSecurityCallback) cb).getDecryptionKey(envelope);
        byte[][] opened = key == null ? null : OPENED.get(Arrays.toString(key));
        if (opened != null) return new String[]{new String(opened[0]), new String(opened[1]), new String(opened[2])};
      }
    }
    return null;
  }

  static byte[] readFile(String path, byte[] bytes) throws java.io.IOException {
    return bytes != null ? bytes : Files.readAllBytes(new File(path).toPath());
  }

  private static byte[] hex(String s) {
    byte[] out = new byte[s.length() / 2];
    for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return out;
  }
}
