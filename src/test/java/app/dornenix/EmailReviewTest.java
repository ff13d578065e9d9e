/*
 * Exercises the e-mail review flow under Robolectric with PDFs built by PDFBox. Each test starts a
 * fresh app through its consent prompt, points the service end point back at the default server,
 * stores the reviewer's ID and address in preferences, and builds its files in a Review folder on
 * external storage. makePdf writes one page with a fixed file ID in the trailer, a named document
 * script and an optional note; openAnnsDocument fills that script with a register block naming the
 * initiator and two invitees. The tests then find that review in the sync file, the mail intent,
 * the merge and the tracker.
 */
package app.dornenix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.read.AppRdkViewCtrl;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDJavascriptNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppStart;
import app.download.UrlConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mail review from the app's start, as reviewer Bob: a PDF sent by Ann carries the review's
 * register script; opening it records the review in CollabSyncData.xml and shows the review
 * toolbar, whose send button mails a copy back to Ann. A reviewer's copy of the same document,
 * opened away from the recorded file, offers the merge, which carries its comment into Ann's file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class EmailReviewTest {
    @Rule public AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();
    /**
     * Written as both trailer ID entries of every file made here, so the original and the
     * reviewer's copy carry the same file identifier.
     */
    private static final byte[] FILE_ID = {0x12, 0x34, (byte) 0xAB, (byte) 0xCD};
    private AppActivity activity;
    private File dir;

    @Before
    public void startApp() throws Exception {
        // A fresh app state for each test, before the activity is built.
        AppStart.newApp();
        // Builds and runs the activity through its full start-up lifecycle.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppStart.idle(2);
        // Agree closes the start-up prompt; the click's result is not checked.
        Launcher.click("Agree");
        AppStart.idle(2);
        // e-mail review runs against the default server only: the end point goes back to it
        AppManager.getInstance().getPreferences().putString("sp_name_cpdf_end_point", "sp_key_cpdf_end_point", UrlConfig.getCwsUrl());
        // The reviewer's identity as the review module reads it; the first test removes the
        // address to make the app ask for it.
        AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewerID", "Bob");
        AppManager.getInstance().getPreferences().putString("ShareReviewModule", "ReviewEmail", "bob@example.org");
        // Files go to external storage, where the review records point.
        dir = new File(Environment.getExternalStorageDirectory(), "Review");
        dir.mkdirs();
    }

    /** A one-page PDF with the review's file ID, its register script, and a comment if given. */
    private File makePdf(String name, String script, String comment) throws Exception {
        File file = new File(dir, name);
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            if (comment != null) {
                PDAnnotationText note = new PDAnnotationText();
                // A 20 by 20 note whose lower-left corner sits at (100, 700) on the A4 page.
                note.setRectangle(new PDRectangle(100, 700, 20, 20));
                note.setContents(comment);
                page.getAnnotations().add(note);
            }
            PDJavascriptNameTreeNode js = new PDJavascriptNameTreeNode();
            // The script is stored under this fixed name in the catalogue's JavaScript name tree.
            js.setNames(Collections.singletonMap("___RDPHEMAILS___", new PDActionJavaScript(script)));
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
            names.setJavascript(js);
            doc.getDocumentCatalog().setNames(names);
            // A PDF file identifier is an array of two strings; here both are the same bytes.
            COSArray id = new COSArray();
            id.add(new COSString(FILE_ID));
            id.add(new COSString(FILE_ID));
            doc.getDocument().getTrailer().setItem(COSName.ID, id);
            // Saved before the document is closed by the try block.
            doc.save(file);
        }
        return file;
    }

    /**
     * True only when a document is loaded and its path is this file's, so waits can tell the copy
     * from the original.
     */
    private static boolean isOpen(File file) {
        AppRdkViewCtrl reader = AppManager.getInstance().getReadManager().getActiveFile();
        return reader != null && reader.getDoc() != null && file.getPath().equals(reader.getFilePath());
    }

    private File openAnnsDocument() throws Exception {
        // The register block names the review ID, the initiator and two invitees separated by ";",
        // which makes three people in the tracker's list.
        File original = makePdf("plan.pdf", "x(\"<regeister><reviewID>1234ABCD</reviewID><sentDate>2026-12-01 10:00:00</sentDate>"
                + "<initiator>ann@example.org</initiator><invitees>bob@example.org;carl@example.org</invitees></regeister>\")", null);
        AppStart.open(original);
        return original;
    }

    @Test
    public void sendMailsACopyToTheInitiator() throws Exception {
        // Bob has not told the app his address yet: Ann's document asks for his name and address first
        AppManager.getInstance().getPreferences().remove("ShareReviewModule", "ReviewEmail");
        File original = openAnnsDocument();
        // Polls until the identity dialog is up, since the document's script runs after the open.
        AppStart.waitFor(() -> AppStart.shown(R.id.rv_dornenix_identity_editText_email) != null);
        EditText name = AppStart.shown(R.id.rv_dornenix_identity_editText_name);
        EditText email = AppStart.shown(R.id.rv_dornenix_identity_editText_email);
        AppStart.assertOnScreen(name);
        AppStart.assertOnScreen(email);
        // The dialog's e-mail label shows this is the identity prompt.
        assertNotNull(Launcher.findText(email.getRootView(), activity.getString(R.string.rv_dornenix_identity_email)));
        name.setText("Bob");
        email.setText("bob@example.org");
        // OK stores the identity and records the review.
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_ok)));
        AppStart.idle(1);
        // CollabSyncData.xml in the ReviewXmlHelper work folder must name the review ID and the
        // original's path.
        String sync = new String(Files.readAllBytes(new File(new com.fx.module.sharedreview.ReviewXmlHelper().getWorkDir(), "CollabSyncData.xml").toPath()));
        assertTrue(sync, sync.contains("<reviewID>1234ABCD</reviewID>") && sync.contains(original.getPath()));

        // The review toolbar's send button.
        View send = activity.findViewById(R.id.rv_er_tool_send_iv);
        AppStart.assertOnScreen(send);
        send.performClick();
        // nothing changed yet: the copy goes only after the warning's OK
        assertNotNull(Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.rv_dornenix_noannotationtosend)));
        // OK on the no-change warning lets the copy go.
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_ok)));
        // The chooser starts after the copy is prepared, so the test polls for it.
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped inside the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/pdf", mail.getType());
        // The first recipient is the register block's initiator.
        assertEquals("ann@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The attachment travels as EXTRA_STREAM.
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // the copy went into ReviewTemp: the review's record beside it stays, and the tracker lists it
        TrackerDialog tracker = new TrackerDialog(activity);
        tracker.showDialog();
        assertEquals(1, ((ListView) tracker.findViewById(R.id.setting_tracker_list)).getAdapter().getCount());
    }

    @Test
    public void mergeCarriesTheReviewersCommentIntoTheRecordedFile() throws Exception {
        File original = openAnnsDocument();
        // The copy has an empty script, the same file ID and one comment.
        File copy = makePdf("plan-bob.pdf", "", "Looks good");
        // with auto-save off, opening another file closes the open one at once
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(false);
        // Opening the copy while the original is open.
        AppManager.getInstance().getReadManager().openDocument(copy.getPath());
        AppStart.waitFor(() -> isOpen(copy));
        // Polls for the merge dialog to be the latest and showing.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReviewMergeDialog && ShadowDialog.getLatestDialog().isShowing());
        // OK in the merge dialog starts the merge into the recorded file.
        Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.fx_string_ok)).performClick();
        AppStart.waitFor(() -> isOpen(original));
        // The success toast appears after the import.
        AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.rv_dornenix_import_successfully)));
        // The original had no notes, so its single annotation on page 0 is the reviewer's comment.
        assertEquals(1, AppManager.getInstance().getReadManager().getActiveFile().getDoc().getPage(0).getAnnotCount());
    }

    @Test
    public void trackerListsTheReviewAndItsReviewers() throws Exception {
        File original = openAnnsDocument();
        TrackerDialog tracker = new TrackerDialog(activity);
        tracker.showDialog();
        ListView list = tracker.findViewById(R.id.setting_tracker_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the first row, with a view built from the adapter, opens the review's info
        // dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof com.fx.module.sharedreview.DocInfoDialog);
        // The document name field shows the original's full path.
        assertEquals(original.getPath(), ((TextView) info.findViewById(R.id.rv_sharereview_docinfo_docname_value)).getText().toString());
        // Lets the dialog lay out before its on-screen check.
        AppStart.idle(1);
        AppStart.assertOnScreen(info.findViewById(R.id.rv_sharereview_docinfo_docname_value));
        // Ann, then Bob and Carl
        assertEquals(3, ((ListView) info.findViewById(R.id.rv_sharereview_docinfo_lv)).getAdapter().getCount());
    }
}
