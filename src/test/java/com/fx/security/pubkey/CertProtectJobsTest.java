package com.fx.security.pubkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.module.account.AccountJobsTest;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.PublicKeyRecipient;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import app.AllFilesAccess;
import app.AppStart;

/** Certificate protection (tool 604) and opening a certificate-protected file, for a paying user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllFilesAccess.class)
public class CertProtectJobsTest {
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** A .p12 in the storage's Download folder: a new key for data encipherment and its self-signed certificate. */
    private static X509Certificate makeKey(File p12) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        X500Name name = new X500Name("CN=Cora");
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now - 86400000L), new Date(now + 86400000L), name, pair.getPublic());
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("cora", pair.getPrivate(), "secret".toCharArray(), new Certificate[]{cert});
        p12.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(p12)) {
            ks.store(out, "secret".toCharArray());
        }
        return cert;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * In the certificate list: ticks the certificate's row, types its password, and taps OK (again for each
     * password given after a wrong one); with details, the row's info icon then shows the certificate's
     * details tab, then Close.
     */
    private static void pickCertificate(boolean details, String... passwords) throws Exception {
        AppStart.waitFor(() -> {
            try {
                return AccountJobsTest.find(R.id.rv_security_cerlist_item_cb) != null;
            } catch (Exception e) {
                return false;
            }
        });
        Object list = ShadowDialog.getLatestDialog();
        for (String password : passwords) {
            AccountJobsTest.find(R.id.rv_security_cerlist_item_cb).performClick();
            AppStart.idle(1);
            editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(password);
            assertTrue(Launcher.click("Ok"));
            AppStart.idle(1);
        }
        if (details) {
            Thread.sleep(600); // past the app's guard against double taps
            AccountJobsTest.find(R.id.rv_security_cerlist_item_info_iv).performClick();
            AppStart.idle(1);
            android.content.Context app = AppManager.getInstance().getContext();
            assertTrue(Launcher.click(app.getString(R.string.rv_security_information_detailtitle)));
            AppStart.idle(1);
            View serial = Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    app.getString(R.string.rv_security_information_clist_serialnumber));
            AppStart.assertOnScreen(serial);
            assertTrue(Launcher.click(app.getString(R.string.fx_string_close)));
            AppStart.idle(1);
        }
        ((com.fx.uicontrol.toolbar.ToolbarItem) AppStart.field(list, "okButton3")).getContentView().performClick();
        AppStart.idle(1);
    }

    /** In the reader: the Protect tab's tool, then the certificate from the list. */
    private static void protectTool(int type) throws Exception {
        // the top bar names the current tab; tapping it lists the tabs
        assertTrue(Launcher.click("Home"));
        assertTrue(Launcher.click("Protect"));
        AppStart.idle(1);
        AppStart.tapTool(type);
        pickCertificate(type == 604, "secret");
    }

    @Test
    public void protectWithACertificateSavesTheFileForItsKey() throws Exception {
        AppStart.paidHome("cora@example.com");
        File p12 = new File(AppStart.filesFolder().getParentFile(), "cora.p12");
        makeKey(p12);
        File file = AppStart.pdf(new File(AppStart.filesFolder(), "cert.pdf"), 2);
        AppStart.openFromFiles(file);
        protectTool(604);

        // the file is saved encrypted for the certificate: its key (the .p12, opened with its password) opens it
        AppStart.waitFor(() -> {
            try (FileInputStream key = new FileInputStream(p12); PDDocument doc = PDDocument.load(file, "secret", key, "cora")) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        try (FileInputStream key = new FileInputStream(p12); PDDocument doc = PDDocument.load(file, "secret", key, "cora")) {
            assertEquals("Adobe.PubSec", doc.getEncryption().getFilter());
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    /** A 3-page PDF in the Files folder, encrypted by PDFBox for the certificate. */
    private static File lockedFor(X509Certificate cert) throws Exception {
        File file = AppStart.pdf(new File(AppStart.filesFolder(), "locked.pdf"), 3);
        try (PDDocument doc = PDDocument.load(file)) {
            PublicKeyProtectionPolicy policy = new PublicKeyProtectionPolicy();
            PublicKeyRecipient recipient = new PublicKeyRecipient();
            recipient.setX509(cert);
            recipient.setPermission(new org.apache.pdfbox.pdmodel.encryption.AccessPermission());
            policy.addRecipient(recipient);
            doc.protect(policy);
            doc.save(file);
        }
        return file;
    }

    /** A paying user opens the file from the Files tab and picks the certificate from the list, typing the passwords. */
    private static void openWithCertificate(File file, String... passwords) throws Exception {
        AppStart.paidHome("cora@example.com");
        assertTrue(Launcher.click("Files"));
        AppStart.idle(1);
        assertTrue(Launcher.click(file.getName()));
        pickCertificate(false, passwords);
    }

    private static boolean opened() {
        return AppManager.getInstance().getReadManager().getActiveFile() != null
                && AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null;
    }

    /** A wrong password first: the row's next tick asks again, and the right one opens the file. */
    @Test
    public void aCertificateProtectedFileOpensWithTheCertificateFromTheList() throws Exception {
        File file = lockedFor(makeKey(new File(AppStart.filesFolder().getParentFile(), "cora.p12")));
        openWithCertificate(file, "wrong", "secret");
        AppStart.waitFor(CertProtectJobsTest::opened);
        assertEquals(3, AppManager.getInstance().getReadManager().getViewCtrl().getPageCount());
        assertEquals(file.getPath(), AppManager.getInstance().getReadManager().getActiveFile().getFilePath());
    }

    @Test
    public void removingTheSecurityOfACertificateProtectedFileSavesItOpen() throws Exception {
        File file = lockedFor(makeKey(new File(AppStart.filesFolder().getParentFile(), "cora.p12")));
        openWithCertificate(file, "secret");
        AppStart.waitFor(CertProtectJobsTest::opened);
        protectTool(605);

        // the file is saved without its encryption
        AppStart.waitFor(() -> {
            try (PDDocument doc = PDDocument.load(file)) {
                return !doc.isEncrypted();
            } catch (Exception e) {
                return false;
            }
        });
        try (PDDocument doc = PDDocument.load(file)) {
            assertEquals(3, doc.getNumberOfPages());
        }
    }

    @Test
    public void aCertificateThatIsNotTheRecipientsLeavesTheFileClosed() throws Exception {
        // the file's recipient key is kept outside the storage: the list only finds another one
        File key = File.createTempFile("cora", ".p12");
        key.deleteOnExit();
        File file = lockedFor(makeKey(key));
        makeKey(new File(AppStart.filesFolder().getParentFile(), "other.p12"));
        openWithCertificate(file, "secret");

        // the open fails and the app goes back to the files
        AppStart.waitFor(() -> AppManager.getInstance().getCurrentIndex() == 1);
        assertFalse(opened());
    }
}
