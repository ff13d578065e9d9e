/*
 * Makes a self-signed RSA certificate before each test, written both as a DER .cer file and as a
 * PKCS#12 file that holds its private key under the password "secret". Both files go in a
 * temporary folder that the JUnit rule deletes after each test. CertParser is checked reading
 * either file. CertManager is checked opening the private file, storing it, storing the public
 * one, and removing the private entry again.
 */
package com.zaltero.uiextensions.security.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zaltero.uiextensions.security.CertificateDetails;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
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
import java.util.List;

/** The certificate list's reading and remembering of certificates, with files made on the spot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertificatesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File cerFile;
    private File p12File;

    @Before
    public void makeCertificates() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        // The same name is used as both issuer and subject, which makes the certificate
        // self-signed.
        X500Name name = new X500Name("CN=Test Signer, O=Zaltero, E=signer@example.com");
        long now = System.currentTimeMillis();
        // The certificate is valid from one day (86,400,000 ms) before now to 365 days after, so
        // the parser must report it as not expired.
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(4242),
                new Date(now - 86400000L), new Date(now + 365L * 86400000L), name, pair.getPublic());
        // The extension is marked critical and sets only digital signature and data encipherment.
        builder.addExtension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.digitalSignature | KeyUsage.dataEncipherment));
        X509Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));

        cerFile = tmp.newFile("signer.cer");
        try (FileOutputStream out = new FileOutputStream(cerFile)) {
            out.write(cert.getEncoded());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty keystore ready to be filled.
        ks.load(null, null);
        ks.setKeyEntry("signer", pair.getPrivate(), "secret".toCharArray(), new Certificate[]{cert});
        p12File = tmp.newFile("signer.p12");
        try (FileOutputStream out = new FileOutputStream(p12File)) {
            ks.store(out, "secret".toCharArray());
        }
    }

    @Test
    public void publicCertificateIsRead() {
        CertificateDetails details = new CertParser().getCertDetails(cerFile.getPath());
        assertNotNull(details);
        assertEquals("Test Signer", details.name);
        // 4242 in hexadecimal is 1092, so the serial number comes back as hex digits.
        assertEquals("1092", details.serialNumber);
        assertFalse(details.expired);
        boolean[] usage = details.getKeyUsageFlags();
        // The flags are checked at X.509 KeyUsage bit positions: 0 is digital signature and 3 is
        // data encipherment, both set, while 2 is key encipherment, which is not set.
        assertTrue(usage[0]);
        assertTrue(usage[3]);
        assertFalse(usage[2]);
        // A path that does not exist yields null rather than an exception.
        assertNull(new CertParser().getCertDetails(p12File.getPath() + ".missing"));
    }

    @Test
    public void privateCertificateOpensOnlyWithItsPassword() {
        assertNotNull(new CertParser().getCertDetails(p12File.getPath(), "secret"));
        assertNull(new CertParser().getCertDetails(p12File.getPath(), "wrong"));
    }

    @Test
    public void openedPrivateCertificateIsRememberedAndCanBeRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        CertManager manager = new CertManager(app);
        CertInfo info = new CertInfo();
        info.title = p12File.getPath();
        info.subject = p12File.getName();

        // The wrong password fails first, and then the right one succeeds and fills info.keys.
        assertFalse(manager.openPrivateCert(info, "wrong"));
        assertTrue(manager.openPrivateCert(info, "secret"));
        assertNotNull(info.keys);

        List<CertInfo> stored = new ArrayList<>();
        // A second CertManager sees the entry, so it was stored outside the first manager's
        // memory.
        new CertManager(app).getCertStore().loadPrivateCerts(stored);
        assertEquals(1, stored.size());
        assertEquals(p12File.getPath(), stored.get(0).title);
        // The stored entry's email value is passed as the password and the file opens, so the
        // stored entry keeps the value that opens it.
        assertNotNull(manager.getCertParser().getCertDetails(stored.get(0).title, stored.get(0).email));

        // The public certificate is stored with two null arguments, and its only loaded entry
        // comes back selected.
        manager.getCertStore().savePublicCert("issuer", null, null, cerFile.getPath(), cerFile.getName());
        List<CertInfo> all = new ArrayList<>();
        manager.getCertStore().loadPublicCerts(all);
        assertEquals(1, all.size());
        assertTrue(all.get(0).selected);

        // Removal is keyed by the file path, and a fresh load afterwards finds no private entries.
        manager.getCertStore().removePrivateCert(p12File.getPath());
        stored.clear();
        manager.getCertStore().loadPrivateCerts(stored);
        assertTrue(stored.isEmpty());
    }
}
