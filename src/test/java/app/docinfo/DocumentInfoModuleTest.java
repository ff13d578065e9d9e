/*
 * Checks the document info panel reached from a file's row menu on the local files tab. It builds
 * a three-page PDF on external storage, opens "Show info" and reads the name and page count from
 * the popup, then types a title and author and dismisses it. After the row menu is shown once
 * more, the file is loaded from disk with PDFBox to confirm the typed values were written into its
 * document information.
 */
package app.docinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.TabItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class DocumentInfoModuleTest {

    @Test
    public void infoShowsThePdfAndEditedPropertiesGoIntoTheFile() throws Exception {
        AppActivity activity = AppStart.home();
        File file = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/budget.pdf"), 3);
        // "Show info" in the file's row menu on the local files tab
        AppManager.getInstance().getUiLayout().setCurrentTab(2);
        // The row's info for the file, which the tab menu is shown for.
        TabItem.TabInfo info = AppStart.fileRow(file);
        AppManager.getInstance().getUiLayout().getTabMenu().show(info, activity.findViewById(android.R.id.content));
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_show_info)));
        AppStart.idle(1);

        // The info panel is the newest popup window the application has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The name is shown without the .pdf extension.
        assertEquals("budget", ((TextView) popup.getContentView().findViewById(R.id.rv_doc_info_name)).getText().toString());
        assertEquals("3", ((TextView) popup.getContentView().findViewById(R.id.rv_doc_info_page_count_value)).getText().toString());
        // the Title field, on screen with a size, is typed into
        AppStart.assertOnScreen(popup.getContentView().findViewById(R.id.rv_doc_info_file_title_value));
        ((TextView) popup.getContentView().findViewById(R.id.rv_doc_info_file_title_value)).setText("Budget 2025");
        ((TextView) popup.getContentView().findViewById(R.id.rv_doc_info_fileinfo_author_value)).setText("Ann");
        // The edits are checked only after this dismissal and a second showing of the menu.
        popup.dismiss();
        // the row menu again: one file header
        AppManager.getInstance().getUiLayout().getTabMenu().show(info, activity.findViewById(android.R.id.content));
        AppStart.idle(1);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The menu's list holds exactly one child view.
        assertEquals(1, ((ViewGroup) menu.getContentView().findViewById(R.id.root_recycler_view)).getChildCount());

        // Reloaded from disk, so only values written into the file itself pass.
        try (PDDocument doc = PDDocument.load(file)) {
            assertEquals("Budget 2025", doc.getDocumentInformation().getTitle());
            assertEquals("Ann", doc.getDocumentInformation().getAuthor());
        }
    }
}
