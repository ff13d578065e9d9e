package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.AppStart;

/** The home tab and its "Add" menu on a 360 x 740 dp phone, walked by touch from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi", shadows = app.AllFilesAccess.class)
public class HomeAddWalkTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** The view is shown with a size, wholly inside its window. */
    private static void onScreen(View view) {
        assertNotNull(view);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        View root = view.getRootView();
        assertTrue(view + " is not on screen at " + xy[0] + "," + xy[1], view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && xy[0] >= 0 && xy[1] >= 0 && xy[0] + view.getWidth() <= root.getWidth() && xy[1] + view.getHeight() <= root.getHeight());
    }

    /** A finger put down on the view's middle, moved by (dx, dy), and lifted, through its window. */
    private static void touch(View view, float dx, float dy) throws Exception {
        onScreen(view);
        // its window is the top one: no dialog or menu lies over it
        java.util.List<View> windows = new java.util.ArrayList<>();
        for (View window : Launcher.rootViews()) if (window.isShown()) windows.add(window);
        assertEquals(view + " is under another window", windows.get(windows.size() - 1), view.getRootView());
        // a pause between touches, as a user's (the app drops a tap that comes within half a second of the one before)
        Thread.sleep(600);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // the finger rests before it lifts: a swipe that ends without a fling
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppStart.idle(1);
        // a frame drawn, as a device draws them (a pager's smooth scroll moves on as it is drawn)
        View screen = AppManager.getInstance().getActivity().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The shown view with this text in the top window that has one. */
    private static View text(String words) throws Exception {
        java.util.List<View> roots = Launcher.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = Launcher.findText(roots.get(i), words);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void homeCardsSubTabsAndTheAddMenuAreReachedByTouch() throws Exception {
        // a signed-in subscriber (creating PDFs asks a free user to sign in)
        AppActivity activity = AppStart.paidHome("hanna@example.com");
        // the start's prompts (the warning on the sign-in page's address, the sign-in page), declined
        for (int i = 0; i < 4 && (Launcher.click(activity.getString(R.string.fx_string_cancel))
                || Launcher.click(activity.getString(R.string.atb_hm_close_button))); i++) AppStart.idle(1);

        // the home tab: its search (the field and Cancel), the sub-tabs, the bottom bar's Add
        touch(((ToolbarItem) AppStart.field(AppManager.getInstance().findModule("HomeSearch"), "searchItem")).getContentView(), 0, 0);
        onScreen(activity.findViewById(R.id.search_ctrl_edit));
        touch(activity.findViewById(R.id.search_ctrl_cancel), 0, 0);
        onScreen(text(activity.getString(R.string.nui_recently)));
        onScreen(activity.findViewById(R.id.id_home_add));

        // the cards row: the first card whole, the last one reached by a swipe to the left, its close taken by a tap
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_tab_ad_rl)).getChildAt(0);
        onScreen(strip.getChildAt(0).findViewById(R.id.ad_item_click));
        View last = strip.getChildAt(strip.getChildCount() - 1);
        int cards = strip.getChildCount();
        touch(strip.getChildAt(0).findViewById(R.id.ad_item_desp), -300, 0);
        onScreen(last.findViewById(R.id.ad_item_click));
        touch(last.findViewById(R.id.ad_item_close), 0, 0);
        assertEquals(cards - 1, strip.getChildCount());

        // All PDFs and back to Recent
        touch(text(activity.getString(R.string.nui_allpdfs)), 0, 0);
        onScreen(activity.findViewById(R.id.allpdfs_list_view));
        touch(text(activity.getString(R.string.nui_recently)), 0, 0);
        onScreen(activity.findViewById(R.id.root_recycler_view));

        // Add: its four items; Blank PDF opens the blank page's form
        touch(activity.findViewById(R.id.id_home_add), 0, 0);
        for (int item : new int[]{R.string.convert_createpdf_filetopdf, R.string.convert_createpdf_webtopdf, R.string.convert_createpdf_mergepdf}) {
            onScreen(text(activity.getString(item)));
        }
        touch(text(activity.getString(R.string.nui_blank_pdf)), 0, 0);
        onScreen(AppStart.shown(R.id.createpdf_new_pages));
        onScreen(AppStart.shown(R.id.createpdf_new_ori_value));
    }
}
