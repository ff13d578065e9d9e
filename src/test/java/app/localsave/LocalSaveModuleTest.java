/*
 * Robolectric tests cover saving from the reader. They exercise Save As from the More menu, Save
 * As in the reduced format, Reduce file size followed by Save, page extraction, and the Save or
 * Discard prompt on Back when auto save is off. Each test builds PDFs through AppStart and opens
 * them in the reader, taps items by their visible text, then checks the written files with PDFBox
 * for page counts, image format, annotations or unchanged bytes. Most of the work finishes after
 * the tap returns, so results are polled with AppStart.waitFor. Class-level shadows grant
 * all-files access; one test swaps in a storage-access shadow so the copy goes through the media
 * store.
 */
package app.localsave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.data.FmParams;
import com.fx.uicontrol.dialog.fileselect.SaveAsDialog;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import app.AppStart;
import app.convert.DownloadsProvider;
import app.document.StoragePaths;

/** Save and save as from the reader's More menu, and extract pages, on a document opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class LocalSaveModuleTest {
    /**
     * SignedInstall is applied as a JUnit rule around each test.
     */
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /**
     * try-with-resources closes the PDFBox document at once, so the file is not held open for
     * later checks.
     */
    private static int pages(File file) throws Exception {
        try (PDDocument doc = PDDocument.load(file)) {
            return doc.getNumberOfPages();
        }
    }

    /** The open save-as dialog's Save button, as the user taps it. */
    private static void confirmSaveDialog() throws Exception {
        // The latest dialog must be the save-as dialog, otherwise the cast fails; its private
        // saveButton is read by reflection and its content view clicked.
        SaveAsDialog dialog = (SaveAsDialog) ShadowDialog.getLatestDialog();
        ((ToolbarItem) AppStart.field(dialog, "saveButton")).getContentView().performClick();
    }

    private static void tap(String text) throws Exception {
        // The text doubles as the failure message, so a missing menu item names itself.
        assertTrue(text, Launcher.click(text));
        AppStart.idle(1);
    }

    private static File open(String name, int pageCount) throws Exception {
        // Puts the file under Docs on external storage and opens it directly, not through the file
        // list as the other tests do.
        File file = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/" + name), pageCount);
        AppStart.open(file);
        return file;
    }

    /** A changed document saved as a copy: the reader goes on with the copy, and the original keeps its bytes. */
    @Test
    public void saveAsFromTheMoreMenuWritesACopy() throws Exception {
        // The original bytes are kept so the test can show Save As left the source untouched.
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "notes.pdf"), 2);
        byte[] original = Files.readAllBytes(pdf.toPath());
        AppStart.home();
        AppStart.openFromFiles(pdf);
        tap("Home");
        tap("Comment");
        tap("Note");
        // A note at (400, 600) on page 0 gives the document a change to save.
        AppStart.tapPage(0, 400, 600);
        tap("More");
        tap("Save As");
        confirmSaveDialog();
        // The copy keeps the source's name, under the Create folder of the download path.
        File copy = new File(StoragePaths.getDownloadZalteroPath() + "/Create/notes.pdf");
        // The reader switches to the copy; the page count then shows both pages survived the save.
        waitForReopened(copy);
        try (PDDocument doc = PDDocument.load(copy)) {
            assertEquals(2, doc.getNumberOfPages());
        }
        assertArrayEquals(original, Files.readAllBytes(pdf.toPath()));
    }

    /** Without all-files access the copy goes to Downloads through the media store; the reader shows that copy. */
    @Test
    @Config(shadows = com.fx.app.ShadowStorageAccess.class)
    public void saveAsWithoutAllFilesAccessShowsTheSavedCopy() throws Exception {
        // Clears the provider's static record left by earlier tests, since the wait below takes
        // its first entry.
        DownloadsProvider.files.clear();
        // Registers the test provider under the media store authority, so the app's inserts land
        // in DownloadsProvider.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "draft.pdf"), 1);
        AppStart.home();
        AppStart.openFromFiles(pdf);
        tap("More");
        tap("Save As");
        confirmSaveDialog();
        AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty());
        // The reopened path must be the file the provider recorded.
        waitForReopened(DownloadsProvider.files.get(0));
    }

    /** Waits until the reader shows the file. */
    private static void waitForReopened(File file) throws Exception {
        // Checks for an active file, then a loaded document, then a matching path; this order
        // means the path is never read from a null file.
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null
                && file.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
    }

    @Test
    public void backWhileTheSavedCopyReopensLeavesItOpen() throws Exception {
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "memo.pdf"), 2);
        com.fx.app.ui.AppActivity activity = AppStart.home();
        AppStart.openFromFiles(pdf);
        tap("More");
        tap("Save As");
        confirmSaveDialog();
        String copy = StoragePaths.getDownloadZalteroPath() + "/Create/memo.pdf";
        // the app's work one step at a time, up to the reader closing the file to open the saved copy
        for (int i = 0; i < 5000 && AppManager.getInstance().getReadManager().findDocument(copy) == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Back while it does
        Thread.sleep(600);
        // Back goes straight to the activity's onKeyDown, as a single down event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Passing means Back did not close the copy: it ends up active with a loaded document.
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null
                && copy.equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
    }

    /** Waits until the copy is written and the "Processing" progress has closed. */
    private static void waitForSaved(File copy) throws Exception {
        // Needs both a non-empty copy and no showing dialog containing "Processing", so the size
        // is compared only once the progress has closed.
        AppStart.waitFor(() -> copy.length() > 0 && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && Launcher.findText(d.getWindow().getDecorView(), "Processing") != null));
    }

    /** A one-page PDF whose picture is noise, kept losslessly. */
    private static File photo(String name) throws Exception {
        // A 300×300 RGB image from seed 1 gives the same noise, and so the same file size, on
        // every run.
        BufferedImage noise = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) noise.setRGB(x, y, random.nextInt());
        return AppStart.pdf(new File(AppStart.filesFolder(), name), noise);
    }

    @Test
    public void saveAsInTheReducedFormatWritesASmallerCopy() throws Exception {
        File pdf = photo("scan.pdf");
        // Signs in a paid account; the free-user test below expects the file to stay unchanged.
        AppStart.paidHome("me@example.org");
        AppStart.openFromFiles(pdf);
        tap("More");
        tap("Save As");
        tap("Reduced");
        // the row's button opens the quality page, whose rows tell their names too
        AppStart.shown(R.id.nui_saveas_reduced_btn).performClick();
        AppStart.idle(1);
        // Picks Minimum quality and then Lossless, each by its text on the quality page.
        tap("Minimum");
        tap("Lossless");
        ((ToolbarItem) AppStart.field(ShadowDialog.getLatestDialog(), "backButton")).getContentView().performClick();
        // The back button returns from the quality page to the save-as dialog before Save is
        // pressed.
        confirmSaveDialog();
        File copy = new File(StoragePaths.getDownloadZalteroPath() + "/Create/scan.pdf");
        waitForSaved(copy);
        assertEquals(1, pages(copy));
        // Noise makes the source large, so a smaller copy shows the reduction was applied.
        assertTrue(copy.length() < pdf.length());
    }

    @Test
    public void reducingTheFileSizeThenSavingWritesItsImagesAsJpeg() throws Exception {
        File pdf = photo("photo.pdf");
        long size = pdf.length();
        AppStart.paidHome("me@example.org");
        // the setting that offers Save in the menu: changes are not saved on their own
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(false);
        AppStart.openFromFiles(pdf);
        tap("More");
        // Reduce file size changes the open document; the Save below writes it to the same file.
        tap("Reduce file size");
        tap("More");
        tap("Save");
        // Saving is taken as done once the document manager no longer reports changes.
        AppStart.waitFor(() -> !AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isDocModified());
        try (PDDocument doc = PDDocument.load(pdf)) {
            // Takes the first XObject on page 0, the picture built by photo().
            PDImageXObject image = (PDImageXObject) doc.getPage(0).getResources().getXObject(doc.getPage(0).getResources().getXObjectNames().iterator().next());
            // PDFBox gives the suffix jpg for a DCT-encoded image.
            assertEquals("jpg", image.getSuffix());
        }
        assertTrue(pdf.length() < size);
    }

    @Test
    public void aFreeUsersReduceInTheReaderLeavesTheFileUnchanged() throws Exception {
        File pdf = photo("free.pdf");
        byte[] original = Files.readAllBytes(pdf.toPath());
        com.fx.app.ui.AppActivity activity = AppStart.home();
        // Signs in through the account test's helper, as a free user.
        com.fx.module.account.AccountJobsTest.signInFromPrompt("fred@example.org");
        AppStart.openFromFiles(pdf);
        tap("More");
        tap("Reduce file size");
        // The bytes are compared only after the reader has closed.
        AppStart.closeReader(activity);
        assertArrayEquals(original, Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void extractWritesTheChosenPagesToANewFile() throws Exception {
        AppStart.home();
        open("book.pdf", 5);
        // A one-element array lets the lambda set the flag, since a local captured by a lambda
        // must be effectively final.
        boolean[] reported = new boolean[1];
        FmParams params = new FmParams();
        // Key 1 carries three page indexes, which is the page count checked at the end.
        params.setValue(1, new int[]{1, 2, 4});
        // Key 2 carries the callback that records whether the extraction succeeded.
        params.setValue(2, (com.fx.app.old.DM_Event.Callback) (event, success, code) -> reported[0] = success);
        // Dispatched as a command straight to the resource manager, without any menu taps.
        AppManager.getInstance().getResourceManager().dispatch("cmd_extract_page", params, null);
        AppStart.idle(1);
        confirmSaveDialog();

        // Named from the source with an _extract suffix: book.pdf gives book_extract.pdf.
        File extract = new File(StoragePaths.getDownloadZalteroPath() + "/Create/book_extract.pdf");
        // Waits for the callback's success flag, so pages are counted after the extraction reports
        // it is done.
        AppStart.waitFor(() -> reported[0]);
        assertEquals(3, pages(extract));
    }

    /** With auto save off, Back from a changed document asks Save or Discard changes, as switching documents does; Save writes the file. */
    @Test
    public void backFromAChangedDocumentAsksAndSaveWritesIt() throws Exception {
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "memo.pdf"), 1);
        com.fx.app.ui.AppActivity activity = AppStart.home();
        // Auto save is switched off before the document is opened.
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(false);
        AppStart.openFromFiles(pdf);
        tap("Home");
        tap("Comment");
        tap("Note");
        AppStart.tapPage(0, 400, 600);
        // Back leaves the note tool, then asks
        android.app.AlertDialog prompt = null;
        // Up to three Back presses, since the first may only leave the note tool.
        for (int i = 0; i < 3 && prompt == null; i++) {
            Thread.sleep(600); // a key press, not a repeat
            activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            AppStart.idle(1);
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a showing AlertDialog with a list view counts as the prompt, which skips
                // other dialogs the shadow has recorded.
                if (d.isShowing() && d instanceof android.app.AlertDialog && ((android.app.AlertDialog) d).getListView() != null) prompt = (android.app.AlertDialog) d;
            }
        }
        assertEquals("Save, Discard changes", String.join(", ", org.robolectric.Shadows.shadowOf(prompt).getItems()));
        // Item 0 is Save.
        org.robolectric.Shadows.shadowOf(prompt).clickOnItem(0);
        // Index 1 is where the app lands once the reader is left; the failing-save test expects 2
        // while the document stays open.
        AppStart.waitFor(() -> AppManager.getInstance().getCurrentIndex() == 1);
        try (PDDocument doc = PDDocument.load(pdf)) {
            // The saved note reads back in PDFBox as a Text annotation.
            assertEquals("Text", doc.getPage(0).getAnnotations().get(0).getSubtype());
        }
    }

    /** A save on Back that fails (the card with the file was taken out) keeps the changed document open and asks again, saying so; Discard changes still leaves. */
    @Test
    public void aFailedSaveOnBackAsksAgainAndDiscardStillLeaves() throws Exception {
        com.fx.app.ui.AppActivity activity = AppStart.home();
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(false);
        // Placed in its own Card folder so the test can remove that whole folder.
        File pdf = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Card/memo.pdf"), 1);
        AppStart.open(pdf);
        tap("Home");
        tap("Comment");
        tap("Note");
        AppStart.tapPage(0, 400, 600);
        // Deleting the file and then its folder after the edit leaves the save on Back nowhere to
        // write.
        Files.delete(pdf.toPath());
        Files.delete(pdf.getParentFile().toPath());
        android.app.AlertDialog prompt = null;
        for (int i = 0; i < 3 && prompt == null; i++) {
            Thread.sleep(600); // a key press, not a repeat
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AppStart.idle(1);
            // Unlike the previous test, this takes whatever alert dialog was shown last.
            prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        shadowOf(prompt).clickOnItem(0);
        AppStart.idle(1);
        android.app.AlertDialog again = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Must be a new dialog, not the first prompt still showing.
        assertTrue(again != prompt && again.isShowing());
        assertEquals("The file could not be saved", shadowOf(again).getTitle().toString());
        // Index 2 means the reader still shows the changed document.
        assertEquals(2, AppManager.getInstance().getCurrentIndex());
        // Item 1 is Discard changes, which leaves even though the save failed.
        shadowOf(again).clickOnItem(1);
        AppStart.waitFor(() -> AppManager.getInstance().getCurrentIndex() == 1);
    }
}
