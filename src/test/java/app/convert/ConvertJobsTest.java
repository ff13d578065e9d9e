/*
 * Runs Discover's PDF conversions end to end under Robolectric. Each test registers
 * DownloadsProvider for the MediaStore authority, marks external storage mounted, opens the home
 * screen as a paying user and writes a PDF under the activity's files folder. The convert helper
 * taps through to the conversion, picks that PDF, answers any password prompt and returns the file
 * that lands in Downloads. The tests then check that the PDF's text shows up in the output.
 */
package app.convert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.MediaStore;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import app.AllFilesAccess;
import app.AppStart;

/** Discover's conversions of a PDF for a paying user: to text and to Word. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllFilesAccess.class)
public class ConvertJobsTest {

    /** Discover, the conversion's entry, the PDF tapped in the chooser, Done (the password typed when asked for): the file written to Downloads. */
    private static File convert(AppActivity activity, int entry, File pdf, String... password) throws Exception {
        // Cleared first so each result sits at index 0; without this, the second conversion in a
        // test would return the first one's file.
        DownloadsProvider.files.clear();
        assertTrue(Launcher.click(activity.getString(R.string.nui_discory)));
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(entry)));
        AppStart.idle(1);
        AppStart.pickFiles(((ConvertModule) AppManager.getInstance().findModule("convert")).filePickerDialog, "filePanel", pdf.getParentFile(), pdf.getName());
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_done)));
        // One prompt is answered per password given; with none, the loop is skipped and no prompt
        // is expected.
        for (String typed : password) {
            // The prompt is waited for rather than read at once, since it may show only after Done
            // has been handled.
            AppStart.waitFor(() -> AppStart.askingDialog() != null);
            android.app.Dialog prompt = AppStart.askingDialog();
            // the prompt says what to enter, not its resource's name
            assertNotNull(Launcher.findText(prompt.getWindow().getDecorView(), "This PDF is protected. Enter its password to export it."));
            ((android.widget.EditText) prompt.findViewById(R.id.fx_dialog_edittext)).setText(typed);
            // typing enabled OK, which a finger can then tap
            assertTrue(prompt.findViewById(R.id.fx_dialog_ok).isEnabled());
            prompt.findViewById(R.id.fx_dialog_ok).performClick();
        }
        // Waiting for bytes as well as an entry keeps a file that is listed before it is written
        // from coming back empty.
        AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty() && DownloadsProvider.files.get(0).length() > 0);
        return DownloadsProvider.files.get(0);
    }

    @Test
    public void discoverConvertsAPdfToTextAndToWord() throws Exception {
        // Conversions save through MediaStore, so this provider collects what convert reads back.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = AppStart.paidHome("carl@example.com");
        File pdf = AppStart.pdf(new File(activity.getFilesDir(), "docs/letter.pdf"), "Invoice number 4711", 12, 700);

        String text = new String(java.nio.file.Files.readAllBytes(convert(activity, R.string.nui_convert_txt, pdf).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Invoice number 4711"));

        // A Word file is a zip whose body text is in word/document.xml; both the zip and its
        // stream are closed by the try.
        try (ZipFile docx = new ZipFile(convert(activity, R.string.nui_convert_docx, pdf));
             InputStream body = docx.getInputStream(docx.getEntry("word/document.xml"))) {
            assertTrue(new String(body.readAllBytes(), StandardCharsets.UTF_8).contains("Invoice number 4711"));
        }
    }

    @Test
    public void aPasswordProtectedPdfConvertsWithThePasswordTyped() throws Exception {
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = AppStart.paidHome("cleo@example.com");
        // The password set here is the one convert types at the prompt.
        File pdf = AppStart.book(new File(activity.getFilesDir(), "docs/locked.pdf"), "4711", new int[0], "Invoice number 4711");

        String text = new String(java.nio.file.Files.readAllBytes(convert(activity, R.string.nui_convert_txt, pdf, "4711").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Invoice number 4711"));
    }
}
