/*
 * Tests for the recent-files home tab. The first opens a PDF, leaves the reader with the back key
 * and polls until the file's path is among the module's items. After switching to All PDFs and
 * back, it walks the tab bar's view tree to find exactly one image, the More icon. It then chooses
 * grid view from More's menu and checks both views' visibility and the stored view mode. The
 * second registers DownloadsProvider under MediaStore's authority, creates a blank PDF from the
 * home screen's create card and expects that file first in the list, matched by its name.
 */
package app.recent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppStart;
import app.convert.DownloadsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class RecentFilesModuleTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** The images shown in a view, by resource. */
    private static List<Integer> images(View view) {
        List<Integer> found = new ArrayList<>();
        // Only shown ImageViews with a drawable count; the drawable's shadow gives the resource id
        // it was created from, so each image is reported as its R.drawable value.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null) {
            found.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        }
        // The loop condition tests instanceof on every pass, so for a plain view it runs zero
        // times; children are visited depth-first in index order, which keeps the list in layout
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(images(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void openedFileIsListedAndTheMenuSwitchesToTheGrid() throws Exception {
        AppActivity activity = AppStart.home();
        File file = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/minutes.pdf"), 1);
        AppStart.open(file);
        // back from the reader: the document closes, goes into the history, the home screen shows
        Thread.sleep(600); // a key press, not a repeat
        // onKeyDown gets a back key down event directly; the test then waits until the manager's
        // current index is 1, taken here as the home screen after the reader closes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.waitFor(() -> AppManager.getInstance().getCurrentIndex() == 1);

        RecentFilesModule recent = (RecentFilesModule) AppManager.getInstance().findModule("Recently");
        // The items list fills in later, so the test polls until one item has the opened file's
        // path instead of checking once.
        AppStart.waitFor(() -> {
            for (FileListItem item : recent.items) if (file.getPath().equals(item.path)) return true;
            return false;
        });

        // after All PDFs and back, Recent's bar shows its own More once and no other tab's button
        assertTrue(Launcher.click(activity.getString(R.string.nui_allpdfs)));
        assertTrue(Launcher.click(activity.getString(R.string.nui_recently)));
        AppStart.idle(1);
        // The bar is reached as the grandparent of More's content view; the expected list has one
        // element, so a second More icon or any other tab's image fails the check.
        assertEquals(Arrays.asList(R.drawable.nui_ic_list_more), images((View) recent.moreButton.getContentView().getParent().getParent()));

        recent.moreButton.getContentView().performClick();
        AppStart.idle(1);
        assertTrue(Launcher.click(AppManager.getInstance().getContext().getString(R.string.view_as_grid)));
        AppStart.idle(1);
        assertEquals(View.VISIBLE, recent.thumbView.getVisibility());
        assertEquals(View.GONE, recent.listView.getVisibility());
        // VIEW_MODE must be 2 after choosing grid; the default of 1, returned when the key is
        // missing, would fail.
        assertEquals(2, AppManager.getInstance().getPreferences().getInt("SP_NAME_RECENT", "VIEW_MODE", 1));
    }

    @Test
    public void aPdfFromTheHomeCreatePdfCardIsListedByItsName() throws Exception {
        // Files the app writes through MediaStore's authority go to DownloadsProvider; clearing
        // its list first makes the last entry the file this test creates.
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        DownloadsProvider.files.clear();
        AppActivity activity = AppStart.paidHome("rita@example.com");
        assertTrue(Launcher.click(activity.getString(R.string.convert_create_pdf)));
        AppStart.idle(1);
        // The OK string comes from the SDK's resources, not the app's.
        assertTrue(Launcher.click(activity.getString(com.zaltero.sdk.R.string.ok)));
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null);
        // the blank PDF went to Downloads under the name of the dialog
        File created = DownloadsProvider.files.get(DownloadsProvider.files.size() - 1);
        AppStart.closeReader(activity);

        RecentFilesModule recent = (RecentFilesModule) AppManager.getInstance().findModule("Recently");
        AppStart.waitFor(() -> !recent.items.isEmpty());
        // The file is compared by name, not path, against the first item in the list.
        assertEquals(created.getName(), recent.items.get(0).name);
    }
}
