/*
 * Drives the reader's password tools end to end under Robolectric. The first test builds a viewer
 * and UIExtensionsManager by hand. It encrypts a plain two-page PDF through tool 601 by answering
 * its two password dialogs, and checks the saved file with both the SDK loader and PDFBox. It then
 * reopens the file through PasswordModule with a wrong password, the user password and the owner
 * password, and finally removes the protection with tool 602. The second test starts from the full
 * app, opens a PDFBox-protected file from Files with its user password and checks the Protect tab.
 * The registered onDocOpened listener writes each open's error code into openResult, and
 * waitOpened collects it.
 */
package com.zaltero.uiextensions.security.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.drag.AddToolsBar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.AppStart;

/** File encryption (601) and remove password (602) from the reader's add-tools bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordProtectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the error code of the last finished open, with -1 meaning that no open has finished
     * yet. It is a one-element array so that the anonymous listener can write to it.
     */
    private final int[] openResult = {-1};

    private void waitOpened(int expected) throws Exception {
        // Each round runs the main looper and then sleeps 10 ms, so the wait gives up after about
        // 20 seconds (2000 rounds) and the assertion then fails with -1.
        for (int i = 0; i < 2000 && openResult[0] == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, openResult[0]);
        // Reset to -1 so that the next wait sees only the next open, not this one's result.
        openResult[0] = -1;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Searches depth first and returns the first match. When a text is given the view is read
        // as a TextView, so a text only works with TextView types such as EditText or Button.
        if (type.isInstance(view) && (text == null || text.contentEquals(((android.widget.TextView) view).getText()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the password into the shown password dialog and taps OK. */
    private void answer(Activity activity, String password) {
        // Takes only the latest dialog, so the second of two calls in a row answers the dialog
        // that the first OK has just brought up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class, null).setText(password);
        find(root, Button.class, activity.getString(R.string.fx_string_ok)).performClick();
        // Idling here lets the click's follow-up, such as the next password dialog, appear before
        // the next answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ToolItemBean bean(int type) {
        ToolItemBean bean = new ToolItemBean();
        bean.type = type;
        return bean;
    }

    @Test
    public void protectedFileAsksForItsPasswordAndTheOwnerRemovesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFViewCtrl view = new PDFViewCtrl(activity);
        UIExtensionsManager ui = new UIExtensionsManager(activity, view, null);
        ui.onCreate(activity, view, null);
        view.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocOpened(PDFDoc document, int errCode) {
                openResult[0] = errCode;
            }
        });
        File file = AppStart.pdf(tmp.newFile("plain.pdf"), 2);
        ui.openDocument(file.getPath(), null);
        waitOpened(0);

        List<ToolItemBean> tools = new ArrayList<>();
        tools.add(bean(601));
        tools.add(bean(602));
        // Only the two password tools are placed on the bar, in this order, so tools.get(0) is 601
        // and tools.get(1) is 602.
        AddToolsBar bar = AddToolsBar.create(activity, ui, ui.getMainFrame().getDragToolBar());
        bar.initToolItems(tools);
        bar.setEnabled(true);
        assertTrue(tools.get(0).toolItem.isEnable());

        // 601: the open password, then the permission password
        tools.get(0).toolItem.getContentView().performClick();
        answer(activity, "usr");
        answer(activity, "own");
        // After the permission password the file is opened again, and a successful open (code 0)
        // marks the end of the encryption.
        waitOpened(0);

        PDFDoc saved = new PDFDoc(file.getPath());
        // The SDK loader refuses both no password and a wrong one. PDFBox then confirms that "usr"
        // opens the file with both pages kept.
        assertEquals(Constants.e_ErrPassword, saved.load(null));
        assertEquals(Constants.e_ErrPassword, saved.load("wrong".getBytes()));
        try (PDDocument doc = PDDocument.load(file, "usr")) {
            assertEquals(2, doc.getNumberOfPages());
        }

        // in the reader: asked for, a wrong password refused, the user password opens it without the right to remove
        ui.openDocument(file.getPath(), null);
        // An open without a password ends with e_ErrPassword, and the test retries it through
        // PasswordModule.openWithPassword.
        waitOpened(Constants.e_ErrPassword);
        PasswordModule module = (PasswordModule) ui.getModuleByName(PasswordModule.NAME);
        module.openWithPassword("wrong");
        waitOpened(Constants.e_ErrPassword);
        module.openWithPassword("usr");
        waitOpened(0);
        bar.setEnabled(true);
        // With only the user password, the remove tool is disabled and a direct removePassword
        // call also returns false.
        assertFalse(tools.get(1).toolItem.isEnable());
        assertFalse(module.removePassword());

        // the owner removes the protection (602)
        module.openWithPassword("own");
        waitOpened(0);
        bar.setEnabled(true);
        assertTrue(tools.get(1).toolItem.isEnable());
        tools.get(1).toolItem.getContentView().performClick();
        // Removing the password also ends with an open, after which PDFBox must load the file with
        // no password at all.
        waitOpened(0);
        try (PDDocument doc = PDDocument.load(file)) {
            assertFalse(doc.isEncrypted());
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    /** From the app's start: a file opened from Files with its user password has the password tools of its Protect tab disabled. */
    @Test
    @Config(application = com.fx.app.AppMain.class)
    public void aFileOpenedWithItsUserPasswordHasItsPasswordToolsDisabled() throws Exception {
        Activity activity = AppStart.home();
        File file = new File(AppStart.filesFolder(), "locked.pdf");
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            // Protects the single-page file with owner password "own", user password "usr" and a
            // default AccessPermission.
            doc.protect(new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy("own", "usr", new org.apache.pdfbox.pdmodel.encryption.AccessPermission()));
            doc.save(file);
        }
        assertTrue(com.fx.app.Launcher.click("Files"));
        AppStart.idle(1);
        assertTrue(com.fx.app.Launcher.click(file.getName()));
        AppStart.idle(1);
        // the password prompt, among the start's own dialogs
        View[] prompt = {null};
        AppStart.waitFor(() -> {
            // Checks every shown dialog, not just the latest, because the app's start shows
            // dialogs of its own. The prompt is the dialog that contains the open-password text.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && com.fx.app.Launcher.findText(d.getWindow().getDecorView(), activity.getString(R.string.ux_password_open_prompt)) != null) prompt[0] = d.getWindow().getDecorView();
            }
            return prompt[0] != null;
        });
        find(prompt[0], EditText.class, null).setText("usr");
        find(prompt[0], Button.class, activity.getString(R.string.fx_string_ok)).performClick();
        // The wait ends once the reader's view holds a document, which happens only after the
        // prompt's password is accepted.
        AppStart.waitFor(() -> com.fx.app.AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);
        AppStart.idle(1);
        assertTrue(com.fx.app.Launcher.click("Home"));
        assertTrue(com.fx.app.Launcher.click("Protect"));
        int seen = 0;
        for (ToolItemBean bean : com.fx.app.AppManager.getInstance().getReadManager().getMainFrame().getCurToolbar().getToolItems().toolItems) {
            // Counts the 601 and 602 items that are visible yet disabled. A count of 2 means both
            // are shown and neither can be used after an open with the user password.
            if ((bean.type == 601 || bean.type == 602) && bean.toolItem.getContentView().isShown() && !bean.toolItem.isEnable()) seen++;
        }
        assertEquals(2, seen);
    }
}
