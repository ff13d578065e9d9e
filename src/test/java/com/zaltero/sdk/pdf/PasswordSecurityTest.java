package com.zaltero.sdk.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Password protection as the app reads it (PasswordUtil) and removes it (removeSecurity, then saveAs). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordSecurityTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void ownerPasswordRemovesProtectionUserPasswordMayNot() throws Exception {
    File f = tmp.newFile("locked.pdf");
    try (PDDocument pd = new PDDocument()) {
      pd.addPage(new PDPage());
      AccessPermission permission = new AccessPermission();
      permission.setCanModify(false);
      pd.protect(new StandardProtectionPolicy("own", "usr", permission));
      pd.save(f);
    }

    PDFDoc asUser = new PDFDoc(f.getPath());
    assertEquals(Constants.e_ErrPassword, asUser.load(null));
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
