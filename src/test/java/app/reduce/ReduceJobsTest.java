/*
 * Reduces a two-page PDF from its row menu in the local file list, as a paying user. The folder is
 * opened in LocalFileModule, the first row's function button opens the menu, and Reduce is
 * confirmed with the dialog's OK. The test then waits for big_reduce.pdf beside the source and
 * checks that it still has two pages and that the source remains. The result dialog must show both
 * sizes as FileUtils2 formats them, and its Open file button must open the reduced copy in the
 * reader.
 */
package app.reduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.module.account.AccountJobsTest;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.AllFilesAccess;
import app.AppStart;
import app.filebrowser.sort.LocalFileModule;

/** Reduce file size from a file row's menu, for a paying user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllFilesAccess.class)
public class ReduceJobsTest {

    @Test
    public void aFileRowsReduceWritesTheReducedCopyBesideIt() throws Exception {
        AppActivity activity = AppStart.paidHome("rita@example.com");
        File dir = new File(activity.getFilesDir(), "reduce");
        File source = AppStart.pdf(new File(dir, "big.pdf"), 2);
        LocalFileModule files = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        files.openFolder(dir.getPath());
        AppStart.idle(1);
        // The RecyclerView is reached through two private fields, fileList and then its listView,
        // read with AppStart.field.
        RecyclerView rows = (RecyclerView) AppStart.field(AppStart.field(files, "fileList"), "listView");
        // Position 0 holds big.pdf, the only file in the folder.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nfb_item_func).performClick();
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.nui_reduce_file)));
        AppStart.idle(1);
        AccountJobsTest.find(R.id.fx_dialog_ok).performClick();

        File reduced = new File(dir, "big_reduce.pdf");
        // Waiting for a non-empty file, not just an existing one, keeps PDFBox from loading a file
        // that has no content yet.
        AppStart.waitFor(() -> reduced.exists() && reduced.length() > 0);
        AppStart.idle(1);
        try (PDDocument doc = PDDocument.load(reduced)) {
            assertEquals(2, doc.getNumberOfPages());
        }
        assertTrue(source.exists());
        // the result tells both sizes, and its Open file opens the reduced copy
        android.widget.TextView prompt = (android.widget.TextView) AccountJobsTest.find(R.id.reduce_prompt_tv);
        AppStart.waitFor(() -> prompt.getText().length() > 0);
        String sizes = prompt.getText().toString();
        // Both sizes are formatted by the same FileUtils2.formatFileSize call, so the check holds
        // whatever unit it picks; the prompt text is also the failure message.
        assertTrue(sizes, sizes.contains(app.document.FileUtils2.formatFileSize(source.length()))
                && sizes.contains(app.document.FileUtils2.formatFileSize(reduced.length())));
        AppStart.assertOnScreen(AccountJobsTest.find(R.id.reduce_result_openfile_bt));
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_openfile)));
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && reduced.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
    }
}
