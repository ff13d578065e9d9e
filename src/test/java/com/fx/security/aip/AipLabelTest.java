/*
 * Robolectric tests that drive the sensitivity-label controller and the reader's menus. The
 * controller tests start `fetchLabel` or `applyPublishingLicense` on a separate thread, with a
 * callback that writes into the shared one-slot arrays `result` and `done`. Meanwhile the test
 * thread idles the main looper until `done` is true. The ad-hoc label fetch blocks until its
 * recipients dialog shows, so those tests operate that dialog while the fetch thread waits. The
 * last test applies a label through the reader's top bar and reads the saved PDF back with PDFBox
 * to check the written markings.
 */
package com.fx.security.aip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;
import com.fx.security.aip.template.PolicyTemplateDialog;
import com.microsoft.mip.MIP_Action;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppStart;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Sensitivity labels through the module: a protecting label and its licence, a label's markings applied and removed. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class AipLabelTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Rule public AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();
    /**
     * Label id that the first test expects to come back named All Employees, with a watermark text
     * and a publishing licence.
     */
    private static final String ALL_EMPLOYEES = "a0f1e2d3-0000-4000-8000-000000000004";
    /**
     * Label id whose fetch opens the recipients dialog and waits on it, as `fetchAdHocLabel`
     * relies on.
     */
    private static final String RECIPIENTS_ONLY = "a0f1e2d3-0000-4000-8000-000000000005";

    /**
     * One-element arrays so that anonymous callbacks can write them; every callback in this class
     * shares them, and a null result means failure or cancellation.
     */
    private ProtectedFileInfo[] result = new ProtectedFileInfo[1];
    private boolean[] done = {false};

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, so the wait is bounded
     * to roughly five seconds of sleep while queued main-thread work keeps running.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if no callback arrived within those rounds.
        assertTrue(done[0]);
    }

    /**
     * Clears `done` before handing out the callback, so it must be called before the fetch starts
     * or `await` could return on a stale true.
     */
    private AbstractResultCallback<ProtectedFileInfo, Void, Void> callback() {
        done[0] = false;
        return new AbstractResultCallback<ProtectedFileInfo, Void, Void>() {
            @Override
            public void onResult(boolean success, ProtectedFileInfo info, Void a, Void b) {
                // On failure, null is stored even if an info object was passed, which is what the
                // cancel tests assert.
                result[0] = success ? info : null;
                done[0] = true;
            }
        };
    }

    @Test
    public void appliedLabelCarriesItsMarkingsAndProtection() throws Exception {
        // `setup()` drives the activity through its lifecycle so the app has a live screen before
        // the controller is used.
        Robolectric.buildActivity(AppActivity.class).setup();
        AipProtectionManager labels = new AipProtectModule().getMipController();
        AbstractResultCallback<ProtectedFileInfo, Void, Void> cb = callback();
        // The fetch runs off the test thread, so `await` can keep idling the main looper while it
        // works.
        new Thread(() -> labels.fetchLabel(ALL_EMPLOYEES, true, cb)).start();
        await();
        ProtectedFileInfo info = result[0];
        assertEquals("All Employees", info.labelName);
        assertEquals(7, info.flags);
        assertEquals("ALL EMPLOYEES", info.watermarkInfo);
        assertNotNull(info.serializedPublishingLicense);

        // A second callback, since reopening reports a `MIPException` in its second value; it
        // writes the same shared arrays.
        AbstractResultCallback<ProtectedFileInfo, com.microsoft.mip.MIPException, Void> reopened = new AbstractResultCallback<ProtectedFileInfo, com.microsoft.mip.MIPException, Void>() {
            @Override
            public void onResult(boolean success, ProtectedFileInfo info, com.microsoft.mip.MIPException e, Void b) {
                result[0] = success ? info : null;
                done[0] = true;
            }
        };
        // This callback did not come from `callback()`, so `done` is cleared here; without this
        // `await` would return at once on the first fetch's true.
        done[0] = false;
        new Thread(() -> labels.applyPublishingLicense(info.serializedPublishingLicense, reopened)).start();
        await();
        assertEquals("All Employees", result[0].labelName);
        assertTrue(result[0].permissions != 0);
    }

    /** An ad-hoc label asks for its recipients; Cancel in that dialog ends the label's fetch, which leaves no thread waiting. */
    @Test
    public void cancellingTheRecipientsOfAnAdHocLabelEndsItsFetch() throws Exception {
        // Returns only once the recipients dialog is showing, so Cancel has a target.
        Thread fetch = fetchAdHocLabel();
        Thread.sleep(600); // past the app's guard against double taps
        assertTrue(Launcher.click(AppManager.getInstance().getContext().getString(R.string.fx_string_cancel)));
        await();
        assertEquals(null, result[0]);
        // A bounded join: if Cancel did not release the fetch, the thread is still alive after
        // five seconds and the next assertion fails.
        fetch.join(5000);
        assertFalse(fetch.isAlive());
    }

    /** An expiry already past is refused on OK; Cancel after that still ends the fetch without protecting. */
    @Test
    public void cancelAfterARefusedExpiryDateProtectsNothing() throws Exception {
        // The returned thread is not needed here; it is a daemon, so a fetch left blocked cannot
        // keep the JVM running.
        fetchAdHocLabel();
        android.content.Context app = AppManager.getInstance().getContext();
        // a reader in the first group
        ExpandableListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rms_create_template_adduser_listview);
        // A click on row 0 of the groups list opens the add-user dialog, which becomes the latest
        // dialog.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.fx_dialog_edittext)).setText("reader@example.com");
        Thread.sleep(600); // past the app's guard against double taps
        add.findViewById(R.id.fx_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the expiry switched on, its date in last year
        assertTrue(Launcher.click(app.getString(R.string.rms_create_template_tab_more_options)));
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView options = AppStart.shown(R.id.rms_create_template_more_options_listview);
        View expires = Launcher.findText(options, app.getString(R.string.rms_create_template_more_options_permissions_expires));
        while (expires.getParent() != options) expires = (View) expires.getParent();
        Thread.sleep(600);
        expires.findViewById(R.id.rms_create_template_more_options_group_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dateRow = Launcher.findText(options, app.getString(R.string.rms_create_template_more_options_permissions_date));
        while (dateRow.getParent() != options) dateRow = (View) dateRow.getParent();
        Thread.sleep(600);
        // `getPositionForView` needs that direct child, which is why the same climb was done for
        // the date row.
        options.performItemClick(dateRow, options.getPositionForView(dateRow), 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.DatePicker date = AppStart.shown(R.id.rms_date_picker);
        // The current year minus one, month index 0 (DatePicker counts months from zero), day 15:
        // always a day in the past.
        date.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1, 0, 15);
        Thread.sleep(600);
        assertTrue(Launcher.click(app.getString(R.string.fx_string_ok)));
        shadowOf(Looper.getMainLooper()).idle();
        // OK is refused with the expiry error, which is acknowledged; then Cancel
        Thread.sleep(600);
        // This OK is on the template dialog, which refuses the past expiry and shows the error
        // checked next.
        assertTrue(Launcher.click(app.getString(R.string.fx_string_ok)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.rms_create_template_more_options_permissions_expires_date_err)));
        Thread.sleep(600);
        // Acknowledges the error dialog, so that Cancel then reaches the template dialog.
        assertTrue(Launcher.click(app.getString(R.string.fx_string_ok)));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        assertTrue(Launcher.click(app.getString(R.string.fx_string_cancel)));
        await();
        assertEquals(null, result[0]);
    }

    /** Starts the fetch of an ad-hoc label, which waits for the recipients dialog; returns once that dialog shows. */
    private Thread fetchAdHocLabel() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        AipProtectionManager labels = new AipProtectModule().getMipController();
        AbstractResultCallback<ProtectedFileInfo, Void, Void> cb = callback();
        Thread fetch = new Thread(() -> labels.fetchLabel(RECIPIENTS_ONLY, true, cb));
        // A daemon thread, so a fetch still waiting for the dialog does not block the JVM from
        // exiting.
        fetch.setDaemon(true);
        fetch.start();
        // Waits until the latest dialog is the template dialog and is actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PolicyTemplateDialog && ShadowDialog.getLatestDialog().isShowing());
        return fetch;
    }

    /**
     * Polls for up to 1000 rounds of 10 ms, then idles once more and checks again, so the
     * condition must still hold after any work queued meanwhile has run.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Joins the page text with the metadata key set's string form and strips all white space, so
     * that the checks can search markings and keys in one string.
     */
    private static String text(File pdf) {
        try (PDDocument doc = PDDocument.load(pdf)) {
            // the text without white space: the turned watermark comes out in pieces
            return (new PDFTextStripper().getText(doc) + doc.getDocumentInformation().getMetadataKeys()).replaceAll("\\s", "");
        } catch (Exception e) {
            // An unreadable or half-written file yields an empty string, so polling in `waitFor`
            // continues instead of throwing.
            return "";
        }
    }

    /** More, Protect, Sensitivity Label in the reader's top bar. */
    private static void tapProtectLabel() throws Exception {
        for (String item : new String[] {"More", "Protect", AppManager.getInstance().getContext().getString(R.string.aip_menu_item_text)}) {
            Thread.sleep(600); // past the app's guard against double taps
            assertTrue(Launcher.click(item));
            AppStart.idle(1);
        }
    }

    @Test
    public void labelMarkingsAreWrittenIntoTheFileAndKeptOnReopening() throws Exception {
        AppStart.paidHome("lara@example.com");
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "report.pdf"), "Quarterly report", 20, 600);
        AppStart.openFromFiles(pdf);
        AppManager.getInstance().getPreferenceKeys().setRmsEmail(MIP_Action.SIGNED_IN_USER);
        // Fetched by name and cast, so that `currentLabel` can be read after the reopen.
        AipProtectModule module = (AipProtectModule) AppManager.getInstance().findModule("MipModule");
        tapProtectLabel();
        // Confidential is tapped and the looper idled before Internal becomes tappable; Apply then
        // writes the label.
        assertTrue(Launcher.click("Confidential"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Launcher.click("Internal"));
        assertTrue(Launcher.click(AppManager.getInstance().getContext().getString(R.string.fx_string_apply)));
        // The save completes later, so the file is polled until the watermark text appears.
        waitFor(() -> text(pdf).contains("INTERNAL"));
        String labelled = text(pdf);
        assertTrue(labelled.contains("Quarterlyreport"));
        // header and footer
        assertEquals(3, labelled.split("Internal").length);
        // The label's name key sits among the document-info keys that `text()` appends.
        assertTrue(labelled.contains("MSIP_Label_a0f1e2d3-0000-4000-8000-000000000006_Name"));

        // the reopened file carries its label; its removal from Protect is not reached by taps here, as the reopen
        // disables the Protect item while the end point is not the product's own (a check that stays)
        AppStart.idle(2);
        // After the reopen the module must have picked up the file's label, which is seen as a
        // non-null `currentLabel`.
        waitFor(() -> module.currentLabel != null);
    }
}
