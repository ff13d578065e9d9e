/*
 * Searches from the home screen for part of a file name. Two PDFs go under Docs, and typing
 * "report" into the search field must list only "Quarterly Report.pdf". The row must sit below the
 * search bar and between the Documents and Tag headings. The Docs folder must be stored in the
 * search history, and tapping the row must open the file.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class HomeSearchModuleTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /**
     * Gives the view's top in window coordinates, the second of the pair that getLocationInWindow
     * fills; the layout checks compare these values.
     */
    private static int top(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy[1];
    }

    @Test
    public void findsFileByPartOfItsNameUnderDocumentsAndOpensIt() throws Exception {
        AppActivity activity = AppStart.home();
        File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
        File report = AppStart.pdf(new File(dir, "Quarterly Report.pdf"), 1);
        AppStart.pdf(new File(dir, "notes.pdf"), 1);

        HomeSearchModule search = (HomeSearchModule) AppManager.getInstance().findModule("HomeSearch");
        search.searchItem.getContentView().performClick();
        AppStart.idle(1);
        ((EditText) activity.findViewById(R.id.search_ctrl_edit)).setText("report");
        // get() blocks until the empty task has run on the module's executor; the test treats that
        // as the point where the search is handled, then idles the main looper so the results
        // show.
        search.executor.submit(() -> { }).get();
        AppStart.idle(1);

        // the row shows under the bar, in the Documents section (above the Tag heading), with a size
        View root = activity.getWindow().getDecorView();
        View row = Launcher.findText(root, report.getName());
        AppStart.assertOnScreen(row);
        // The row's top must be at or below the bar's bottom, which is the bar's top plus its
        // height.
        assertTrue(top(row) >= top(activity.findViewById(R.id.search_bar_rl)) + activity.findViewById(R.id.search_bar_rl).getHeight());
        assertTrue(top(row) > top(Launcher.findText(root, activity.getString(R.string.nui_documents))));
        assertTrue(top(row) < top(Launcher.findText(root, activity.getString(R.string.nui_tag))));
        // notes.pdf does not contain "report" in its name, so no shown view may carry it.
        assertEquals(null, Launcher.findText(root, "notes.pdf"));
        // the folder is stored in the database and read back by a new history
        assertTrue(new SearchHistory().getHistory().contains(dir.getPath()));

        assertTrue(Launcher.click(report.getName()));
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && report.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
    }
}
