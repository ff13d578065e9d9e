/*
 * Drives the home screen's create menu under Robolectric and checks the PDFs it writes. Each test
 * taps "+" and an item through plus(), works the chosen screen, then polls DownloadsProvider.files
 * until the first entry has bytes, and loads that file with PDFBox to check its text, page count,
 * page size or colour. The list of Downloads entries is static and shared, so it is cleared in the
 * set-up and again in plus(); index 0 is then the file written by the action under test. The
 * provider is registered before the activity starts, so the app's MediaStore inserts land in it.
 */
package app.convert.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.module.account.AccountJobsTest;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.AllFilesAccess;
import app.AppStart;
import app.convert.DownloadsProvider;

/** Home "+" for a paying user who has given the app all-files access: blank PDF, file to PDF, web page to PDF, merge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllFilesAccess.class)
public class CreatePdfJobsTest {
    /**
     * The home activity from paidHome, used for string lookups, view searches and its files
     * folder.
     */
    private AppActivity activity;

    @Before
    public void paidStart() throws Exception {
        // The entry list is static and outlives each test instance, so entries from an earlier
        // test are dropped here.
        DownloadsProvider.files.clear();
        // Registers the fake MediaStore under its authority, so the app's Downloads inserts become
        // files in the host's public Downloads folder.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        // The provider writes under the public Downloads directory, so external storage is
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starts the app through paidHome with the account's address; the returned activity serves
        // the rest of each test.
        activity = AppStart.paidHome("paula@example.com");
    }

    /** Taps "+", then the item; the Downloads entries made before are dropped. */
    private void plus(int item) throws Exception {
        // Cleared for each action, so a test that runs two conversions in a row, such as the text
        // and picture one, finds each result at index 0.
        DownloadsProvider.files.clear();
        activity.findViewById(R.id.id_home_add).performClick();
        AppStart.idle(1);
        // The menu item is found by its visible string; the assert fails the test at once if the
        // click reports no match.
        assertTrue(Launcher.click(activity.getString(item)));
        AppStart.idle(1);
    }

    /** "+", File to PDF, the file tapped in the chooser, Done: the conversion's PDF in Downloads. */
    private PDDocument fileToPdf(File file) throws Exception {
        plus(R.string.convert_createpdf_filetopdf);
        // Looked up by its registered module name to reach mergeController, whose fileListView is
        // where the chooser's file is picked.
        CreatePdfModule module = (CreatePdfModule) AppManager.getInstance().findModule("ConvertCreatePDFModule");
        AppStart.pickFiles(module.mergeController, "fileListView", file.getParentFile(), file.getName());
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_done)));
        // Waits for both an entry and a non-empty file: insert adds the entry before the app
        // writes anything, and openFile creates the file empty.
        AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty() && DownloadsProvider.files.get(0).length() > 0);
        AppStart.idle(1);
        // The caller closes the loaded document through try-with-resources.
        return PDDocument.load(DownloadsProvider.files.get(0));
    }

    @Test
    public void fileToPdfMakesATextFileAndAPictureIntoPages() throws Exception {
        File dir = new File(activity.getFilesDir(), "sources");
        dir.mkdirs();
        File txt = new File(dir, "notes.txt");
        Files.write(txt.toPath(), "Meeting at noon".getBytes(StandardCharsets.UTF_8));
        File png = new File(dir, "photo.png");
        // A 200 by 100 picture, so a page that keeps its shape has a width to height ratio of 200
        // / 100 = 2.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The text file is converted first; plus() clears the list before the picture's run.
        try (PDDocument doc = fileToPdf(txt)) {
            assertTrue(new PDFTextStripper().getText(doc).contains("Meeting at noon"));
        }
        try (PDDocument doc = fileToPdf(png)) {
            assertEquals(1, doc.getNumberOfPages());
            // The page's media box keeps the picture's 2:1 shape, checked to within 0.01.
            assertEquals(2f, doc.getPage(0).getMediaBox().getWidth() / doc.getPage(0).getMediaBox().getHeight(), 0.01f);
        }
    }

    @Test
    public void webPageToPdfHoldsThePagesText() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; getAddress().getPort()
        // reads it back for the URL.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context for "/" answers every path, menu.html included, with the same page.
        site.createContext("/", ex -> {
            byte[] page = "<html><head><title>Menu</title></head><body><h1>Lunch menu</h1><p>Soup of the day</p></body></html>".getBytes(StandardCharsets.UTF_8);
            // The length header is the byte count of the UTF-8 page.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        site.start();
        try {
            plus(R.string.convert_createpdf_webtopdf);
            EditText address = (EditText) AccountJobsTest.find(R.id.htmlview_url_edit);
            address.setText("http://127.0.0.1:" + site.getAddress().getPort() + "/menu.html");
            // The Go editor action submits the address, as the keyboard's Go key would.
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
            AppStart.idle(1);
            // the page's address is this machine: the app asks before it opens it
            assertTrue(AccountJobsTest.confirm("127.0.0.1"));
            // The convert button starts the conversion of the loaded page.
            assertTrue(Launcher.click(activity.getString(R.string.convert_okbutton_convert)));
            AppStart.idle(1);
            ((EditText) AccountJobsTest.find(R.id.fx_dialog_edittext)).setText("menu");
            // a pause between taps, as a user's (the dialog drops taps that come within half a second)
            Thread.sleep(600);
            // The name typed into the dialog's field is confirmed here.
            AccountJobsTest.find(R.id.fx_dialog_ok).performClick();
            AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty() && DownloadsProvider.files.get(0).length() > 0);
            try (PDDocument doc = PDDocument.load(DownloadsProvider.files.get(0))) {
                String text = new PDFTextStripper().getText(doc);
                // The extracted text is the assert's message, so a failure shows what the PDF
                // held.
                assertTrue(text, text.contains("Lunch menu") && text.contains("Soup of the day"));
            }
        } finally {
            // Stops at once, with no delay, even when an assertion above fails.
            site.stop(0);
        }
    }

    @Test
    public void mergeOfTwoAndThreePagesHasFive() throws Exception {
        File dir = new File(activity.getFilesDir(), "merge");
        // Sources of 2 and 3 pages, so the merged file must hold 2 + 3 = 5.
        AppStart.pdf(new File(dir, "a.pdf"), 2);
        AppStart.pdf(new File(dir, "b.pdf"), 3);
        // the host reports free memory as a device does (the merge checks the files against it)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 << 30 bytes is 1 GiB of free memory, far above the two small files.
        memory.availMem = 1L << 30;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        plus(R.string.convert_createpdf_mergepdf);
        // The add button opens a chooser dialog for the files to merge.
        AccountJobsTest.find(R.id.id_merge_add).performClick();
        AppStart.idle(1);
        // Both files are picked in the latest dialog's filePanel, a.pdf then b.pdf.
        AppStart.pickFiles(ShadowDialog.getLatestDialog(), "filePanel", dir, "a.pdf", "b.pdf");
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_done)));
        // Polls until the merge button exists and is enabled, which happens once the picked files
        // are listed.
        AppStart.waitFor(() -> AppStart.shown(R.id.id_merge_merge) != null && AppStart.shown(R.id.id_merge_merge).isEnabled());
        // the picked files are listed for the user to see and order
        AppStart.assertOnScreen(Launcher.findText(AccountJobsTest.find(R.id.create_merge_listview), "b.pdf"));
        AccountJobsTest.find(R.id.id_merge_merge).performClick();
        AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty() && DownloadsProvider.files.get(0).length() > 0);
        try (PDDocument merged = PDDocument.load(DownloadsProvider.files.get(0))) {
            assertEquals(5, merged.getNumberOfPages());
        }
    }

    @Test
    public void blankPdfHasTheChosenNumberOfLetterPagesInTheChosenColour() throws Exception {
        // The blank PDF screen, with rows for page count and colour.
        plus(R.string.nui_blank_pdf);
        // the page count row, tapped, asks for the number
        View pages = AppStart.shown(R.id.createpdf_new_pages);
        AppStart.assertOnScreen(pages);
        pages.performClick();
        AppStart.idle(1);
        ((EditText) AccountJobsTest.find(R.id.fx_dialog_edittext)).setText("3");
        // Waits over half a second of real time, since the dialog drops taps that come within half
        // a second.
        Thread.sleep(600);
        AccountJobsTest.find(R.id.fx_dialog_ok).performClick();
        AppStart.idle(1);
        // the page colour row, tapped, offers the swatches; the green one is tapped, the choice closed by its back control
        View colour = AppStart.shown(R.id.createpdf_new_color_ly);
        AppStart.assertOnScreen(colour);
        colour.performClick();
        AppStart.idle(1);
        // The swatch container's first child is the view that takes the tap.
        View green = ((android.view.ViewGroup) AppStart.shown(R.id.select_color_4)).getChildAt(0);
        AppStart.assertOnScreen(green);
        green.performClick();
        AppStart.idle(1);
        // The colour dialog's backItem field is read through AppStart.field, and its content view
        // is the back control tapped.
        View back = ((com.fx.uicontrol.toolbar.ToolbarItem) AppStart.field(ShadowDialog.getLatestDialog(), "backItem")).getContentView();
        AppStart.assertOnScreen(back);
        back.performClick();
        AppStart.idle(1);
        // OK on the blank PDF screen creates the file with the chosen settings.
        assertTrue(Launcher.click(activity.getString(com.zaltero.sdk.R.string.ok)));
        AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty() && DownloadsProvider.files.get(0).length() > 0);
        try (PDDocument doc = PDDocument.load(DownloadsProvider.files.get(0))) {
            assertEquals(3, doc.getNumberOfPages());
            // 612 points is US Letter's width, 8.5 in at 72 points per inch. Rendered at 9 dpi a
            // Letter page is about 76 by 99 pixels, so (38, 49) is its middle; masking with
            // 0xFFFFFF drops the alpha byte before comparing.
            assertEquals(612f, doc.getPage(0).getMediaBox().getWidth(), 0.5f);
            // the middle of the page is the chosen green
            assertEquals(0x669933, new PDFRenderer(doc).renderImageWithDPI(0, 9).getRGB(38, 49) & 0xFFFFFF);
        }
        // and it opens in the reader
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null);
        // The reader's view shows the same three pages as the saved file.
        assertEquals(3, AppManager.getInstance().getReadManager().getViewCtrl().getPageCount());
    }
}
