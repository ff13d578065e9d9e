package com.zaltero.sdk.pdf;

import static org.junit.Assert.assertEquals;

import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.Library;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

/**
 * Certificate protection: encrypt for a recipient's certificate (CertificateSecurityHandler on save),
 * then open with the recipient's .p12 through the "Adobe.PubSec" callback, as PubkeySecurityModule
 * registers it and PubkeySecurityCallback answers it (Envelope.getDecryptionKey with the key file).
 * Kept for what no job test covers yet: another key is refused, and removing the protection unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CertificateSecurityTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Writes a .p12 holding a new key and its self-signed certificate; returns the certificate. */
  private X509Certificate makeKey(File p12, String password) throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    KeyPair kp = g.generateKeyPair();
    X500Name name = new X500Name("CN=Recipient " + p12.getName());
    X509CertificateHolder holder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
        new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
        .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    ks.setKeyEntry("key", kp.getPrivate(), password.toCharArray(), new Certificate[]{cert});
    try (FileOutputStream out = new FileOutputStream(p12)) {
      ks.store(out, password.toCharArray());
    }
    return cert;
  }

  private static void useKey(File p12, String password) throws Exception {
    Library.registerSecurityCallback("Adobe.PubSec", new CertificateSecurityCallback() {
      @Override
      public byte[] getDecryptionKey(byte[] envelopedData) {
        return new Envelope(envelopedData).getDecryptionKey(p12.getPath(), password.getBytes());
      }
    });
  }

  @After
  public void unregister() throws Exception {
    Library.unregisterSecurityCallback("Adobe.PubSec");
  }

  @Test
  public void recipientKeyOpensOtherKeyDoesNotAndRemovingUnlocks() throws Exception {
    File p12 = tmp.newFile("me.p12");
    File other = tmp.newFile("other.p12");
    X509Certificate cert = makeKey(p12, "secret");
    makeKey(other, "secret");
    File plain = tmp.newFile("plain.pdf");
    try (PDDocument pd = new PDDocument()) {
      pd.addPage(new PDPage());
      pd.addPage(new PDPage());
      pd.save(plain);
    }

    PDFDoc doc = new PDFDoc(plain.getPath());
    assertEquals(Constants.e_ErrSuccess, doc.load(null));
    ArrayList<byte[]> certs = new ArrayList<>();
    certs.add(cert.getEncoded());
    CertificateSecurityHandler handler = new CertificateSecurityHandler();
    handler.initialize(new CertificateEncryptData(true, 0, certs), null);
    doc.setSecurityHandler(handler);
    String locked = new File(tmp.getRoot(), "locked.pdf").getPath();
    doc.saveAs(locked, 0);

    assertEquals(Constants.e_ErrSecurityHandler, new PDFDoc(locked).load(null));
    useKey(other, "secret");
    assertEquals(Constants.e_ErrSecurityHandler, new PDFDoc(locked).load(null));

    useKey(p12, "secret");
    PDFDoc opened = new PDFDoc(locked);
    assertEquals(Constants.e_ErrSuccess, opened.load(null));
    assertEquals(PDFDoc.e_EncryptCertificate, opened.getEncryptionType());
    assertEquals(2, opened.getPageCount());

    opened.removeSecurity();
    String open = new File(tmp.getRoot(), "open.pdf").getPath();
    opened.saveAs(open, 0);
    Library.unregisterSecurityCallback("Adobe.PubSec");
    PDFDoc plainAgain = new PDFDoc(open);
    assertEquals(Constants.e_ErrSuccess, plainAgain.load(null));
    assertEquals(PDFDoc.e_EncryptNone, plainAgain.getEncryptionType());
  }
}
