package app.filebrowser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.AppStart;

/** The Files tab walked by touch on a 360 x 740 dp phone: its list, sort menu, a file's menu and tags, file info, an empty folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi", shadows = com.fx.app.ShadowStorageAccess.class)
public class FilesTabWalkTest {
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** The shown view with this id in the topmost window that has one. */
    private static View find(int id) throws Exception {
        List<View> roots = Launcher.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The shown view with this text in the topmost window that has one. */
    private static View text(String text) throws Exception {
        List<View> roots = Launcher.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = Launcher.findText(roots.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The view has a size and its middle lies in its window, where a finger reaches it. */
    private static void assertReachable(String name, View view) {
        assertNotNull(name + " is not shown", view);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        View root = view.getRootView();
        int x = xy[0] + view.getWidth() / 2;
        int y = xy[1] + view.getHeight() / 2;
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight() + " at " + x + "," + y + " in a window of "
                        + root.getWidth() + "x" + root.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0 && x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
    }

    /** A finger's tap on the middle of the view, through its window (a view drawn over it takes the tap). */
    private static void touch(String name, View view) throws Exception {
        assertReachable(name, view);
        Thread.sleep(600); // the app drops taps closer than 500 ms
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(1);
    }

    /** The row's more button of the file with this name. */
    private static View moreOf(String name) throws Exception {
        View row = text(name);
        while (row != null && row.findViewById(R.id.nfb_item_func) == null) row = (View) row.getParent();
        assertNotNull(name + " has no row", row);
        return row.findViewById(R.id.nfb_item_func);
    }

    @Test
    public void theFilesTabIsWalkedByTouch() throws Exception {
        AppActivity activity = AppStart.home();
        String close = activity.getString(R.string.atb_hm_close_button);
        for (int i = 0; i < 4 && (Launcher.click("Cancel") || Launcher.click(close) || Launcher.click("Back")); i++) AppStart.idle(1);
        com.fx.app.ShadowStorageAccess.granted = true;
        File dir = AppStart.filesFolder();
        AppStart.pdf(new File(dir, "alpha.pdf"), 2);
        AppStart.pdf(new File(dir, "beta.pdf"), 1);
        new File(dir, "sub").mkdirs();

        touch("Files tab", text("Files"));
        AppStart.waitFor(() -> Launcher.findText(activity.getWindow().getDecorView(), "beta.pdf") != null);
        for (int id : new int[]{R.id.local_topbar_sort_open, R.id.local_topbar_view, R.id.local_topbar_new_folder,
                R.id.local_topbar_edit, R.id.local_topbar_search}) {
            assertReachable(activity.getResources().getResourceEntryName(id), find(id));
        }
        assertReachable("beta.pdf's more", moreOf("beta.pdf"));

        // the sort menu: its rows, the last one too
        touch("sort", find(R.id.local_topbar_sort_open));
        assertReachable("Size", text(activity.getString(R.string.hm_sort_size)));
        touch("Date", text(activity.getString(R.string.hm_sort_date)));

        // a file's menu, its Tags, a new tag: the tag's row shows its icon and name
        touch("alpha.pdf's more", moreOf("alpha.pdf"));
        touch("Tags", text(activity.getString(R.string.fx_string_tags)));
        touch("New tag", find(R.id.id_tag_edit_add));
        ((TextView) find(R.id.fx_dialog_edittext)).setText("work");
        touch("Ok", find(R.id.fx_dialog_ok));
        assertReachable("the tag's icon", find(R.id.tag_item_icon));
        assertReachable("the tag's name", text("work"));
        touch("Done", text(activity.getString(R.string.fx_string_done)));

        // an empty folder shows its empty picture; the title's back goes up again
        touch("sub", text("sub"));
        assertReachable("the empty folder's picture", find(R.id.nui_filebrowser_empty_iv));
        touch("back", find(R.id.files_title_back));
        AppStart.waitFor(() -> Launcher.findText(activity.getWindow().getDecorView(), "alpha.pdf") != null);

        // the file's info
        touch("alpha.pdf's more", moreOf("alpha.pdf"));
        touch("Show info", text(activity.getString(R.string.fx_string_show_info)));
        assertReachable("the file's name", find(R.id.rv_doc_info_name));
        assertReachable("its page count", find(R.id.rv_doc_info_page_count_value));
    }
}
