package com.zaltero.sdk.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Password protection set through the engine, read as the app reads it (PasswordUtil) and removes it (removeSecurity, then saveAs). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordSecurityTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void protectedFileAsksPasswordOwnerRemovesProtection() throws Exception {
    File plain = tmp.newFile("plain.pdf");
    try (PDDocument pd = new PDDocument()) {
      pd.addPage(new PDPage());
      pd.save(plain);
    }
    PDFDoc doc = new PDFDoc(plain.getPath());
    assertEquals(Constants.e_ErrSuccess, doc.load(null));
    AccessPermission permission = new AccessPermission();
    permission.setCanModify(false);
    StdSecurityHandler handler = new StdSecurityHandler();
    handler.initialize(new StdEncryptData(true, permission.getPermissionBytes(), 2, 16), "usr".getBytes(), "own".getBytes());
    doc.setSecurityHandler(handler);
    File f = new File(tmp.getRoot(), "locked.pdf");
    doc.saveAs(f.getPath(), 0);

    PDFDoc asUser = new PDFDoc(f.getPath());
    assertEquals(Constants.e_ErrPassword, asUser.load(null));
    assertEquals(Constants.e_ErrPassword, asUser.load("bad".getBytes()));
    assertEquals(Constants.e_ErrSuccess, asUser.load("usr".getBytes()));
    assertEquals(PDFDoc.e_EncryptPassword, asUser.getEncryptionType());
    // PasswordUtil goes on only for 3 (owner password)
    assertEquals(PDFDoc.e_PwdUser, asUser.checkPassword("usr".getBytes()));
    assertEquals(PDFDoc.e_PwdOwner, asUser.checkPassword("own".getBytes()));
    try {
      asUser.removeSecurity();
      throw new AssertionError("a user may not remove the protection");
    } catch (PDFException e) {
      assertEquals(Constants.e_ErrNoRights, e.getLastError());
    }

    PDFDoc asOwner = new PDFDoc(f.getPath());
    assertEquals(Constants.e_ErrSuccess, asOwner.load("own".getBytes()));
    asOwner.removeSecurity();
    String out = new File(tmp.getRoot(), "open.pdf").getPath();
    asOwner.saveAs(out, 0);

    PDFDoc reopened = new PDFDoc(out);
    assertEquals(Constants.e_ErrSuccess, reopened.load(null));
    assertFalse(reopened.isEncrypted());
    assertEquals(PDFDoc.e_PwdNoPassword, reopened.getPasswordType());
  }
}
