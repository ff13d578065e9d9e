/*
 * Tests dynamic XFA forms in the reader. dynamicForm writes a one-page PDF whose AcroForm holds a
 * minimal XDP stream. Without a subscription, opening the file leaves the module's xfaPending flag
 * set and shows a dialog with the subscription prompt. With a subscribed account, the upgrade
 * button and sign-in clear the flag while the reader stays open on the same file.
 */
package app.xfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.module.account.AccountJobsTest;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDXFAResource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class XfaModuleTest {
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** A one-page PDF whose form is a dynamic XFA form, written by PDFBox. */
    private static File dynamicForm(File pdf) throws Exception {
        // The parent folder is made first because doc.save writes straight to this path.
        pdf.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            PDAcroForm form = new PDAcroForm(doc);
            // The XDP stream is created inside this document's object tree, so it is saved along
            // with the document.
            COSStream xdp = doc.getDocument().createCOSStream();
            try (OutputStream os = xdp.createOutputStream()) {
                // The content is an XDP root with an empty template, written as UTF-8.
                os.write("<xdp:xdp xmlns:xdp=\"http://ns.adobe.com/xdp/\"><template/></xdp:xdp>".getBytes(StandardCharsets.UTF_8));
            }
            // setXFA puts the stream in the form's XFA entry, and setting the form on the catalog
            // attaches it to the document.
            form.setXFA(new PDXFAResource(xdp));
            doc.getDocumentCatalog().setAcroForm(form);
            doc.save(pdf);
        }
        return pdf;
    }

    @Test
    public void aDynamicFormStaysCoveredWithoutALicence() throws Exception {
        AppActivity activity = AppStart.home();
        File pdf = dynamicForm(new File(activity.getFilesDir(), "dynamic.pdf"));
        AppStart.open(pdf);
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);
        AppStart.idle(1);

        XfaModule module = (XfaModule) AppManager.getInstance().findModule("XFA");
        // The flag is still set after loading, while the pages stay covered.
        assertTrue(module.xfaPending);
        // the pages stay covered while the upgrade prompt is shown
        boolean prompted = false;
        // All shown dialogs are scanned because the prompt need not be the latest one; a match
        // needs the dialog to be showing and to have the prompt text in its window.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            prompted |= dialog.isShowing() && Launcher.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.xfa_subscribe_prompt_mobile)) != null;
        }
        assertTrue(prompted);
    }

    @Test
    public void upgradeAsAPaidUserUncoversTheForm() throws Exception {
        AppActivity activity = AppStart.home();
        // subscribe makes this address a paying user on the account server that Launcher.account()
        // returns, before the form is opened.
        Launcher.account().subscribe("xena@example.com");
        // Unlike the first test, the file goes into AppStart.filesFolder() and is opened from the
        // file list.
        File pdf = dynamicForm(new File(AppStart.filesFolder(), "dynamic-form.pdf"));
        AppStart.openFromFiles(pdf);
        XfaModule module = (XfaModule) AppManager.getInstance().findModule("XFA");
        assertTrue(module.xfaPending);

        assertTrue(Launcher.click(activity.getString(R.string.connected_pdf_account_upgrade_2)));
        AppStart.idle(1);
        AccountJobsTest.signInFromPrompt("xena@example.com");
        // The flag clears only after sign-in has been handled, so the test polls for it, then
        // idles two more seconds before checking the reader.
        AppStart.waitFor(() -> !module.xfaPending);
        AppStart.idle(2);
        // the reader stays open on the form, its page no longer covered
        assertNotNull(AppManager.getInstance().getReadManager().getViewCtrl().getDoc());
        // The active file is still the form, so the reader neither closed nor moved to another
        // file.
        assertEquals(pdf.getPath(), AppManager.getInstance().getReadManager().getActiveFile().getFilePath());
    }
}
