package com.fx.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.AllFilesAccess;
import app.AppStart;
import app.convert.DownloadsProvider;

/**
 * The Discover tab on a 360 x 740 dp phone, walked by touch from the start: its tools (a conversion and a merge, with
 * files present), Settings and a choice it opens, Help and its legal page, and the Files tab's Wi-Fi transfer. Each
 * control is tapped by a finger at its middle, after it is checked to be on the screen with a size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi", shadows = AllFilesAccess.class)
public class DiscoverWalkTest {
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** The view is shown, has a size, lies inside its window and shows its middle (not scrolled or clipped away). */
    private static void assertOnScreen(View view) {
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(view + " is not on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight()
                && view.getGlobalVisibleRect(seen) && seen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
    }

    /** The shown view with this text in the topmost window that has it. */
    private static View text(String text) throws Exception {
        List<View> roots = Launcher.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = Launcher.findText(roots.get(i), text);
            if (found != null) return found;
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    /** The view that takes a finger's touch at this point of the window: the deepest clickable one there, the one drawn last first. */
    private static View taker(View view, int x, int y) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                android.graphics.Rect seen = new android.graphics.Rect();
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(seen) && seen.contains(x, y)) {
                    View taken = taker(child, x, y);
                    if (taken != null) return taken;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View view, View group) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) return true;
        }
        return false;
    }

    /** A finger's tap at the middle of the view, on the screen with a size, taken by it or the row it is in (no other view over it). */
    private static void tap(View view) throws InterruptedException {
        assertOnScreen(view);
        int[] middle = new int[2];
        view.getLocationInWindow(middle);
        View taken = taker(view.getRootView(), middle[0] + view.getWidth() / 2, middle[1] + view.getHeight() / 2);
        assertTrue(view + " is not reached by a touch, " + taken + " takes it", taken != null && (within(taken, view) || within(view, taken)));
        // the settings drop taps closer than 500 ms of real time
        Thread.sleep(600);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(2);
    }

    /** The shown view with this id in the topmost window (a dialog, a popup or the activity) that has one. */
    private static View shown(int id) {
        try {
            List<View> roots = Launcher.rootViews();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = roots.get(i).findViewById(id);
                if (found != null && found.isShown()) return found;
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tap(String text) throws Exception {
        tap(text(text));
    }

    /** The system back key, to the topmost window. */
    private static void back() throws Exception {
        List<View> roots = Launcher.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (!roots.get(i).isShown()) continue;
            roots.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            roots.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            break;
        }
        AppStart.idle(1);
    }

    @Test
    public void discoverItsToolsSettingsHelpAndTheWifiTransferByTouch() throws Exception {
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        AppActivity activity = AppStart.paidHome("walker@example.com");
        // the host reports free memory as a device does (the merge checks the files against it)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        File folder = AppStart.filesFolder();
        AppStart.pdf(new File(folder, "letter.pdf"), "Invoice number 4711", 12, 700);
        AppStart.pdf(new File(folder, "second.pdf"), 2);

        tap(activity.getString(R.string.nui_discory));
        // the first page of the tool grid
        for (int tool : new int[]{R.string.convert_createpdf_mergepdf, R.string.nui_convert_docx, R.string.nui_convert_txt}) {
            if (tool != R.string.nui_convert_txt) assertOnScreen(text(activity.getString(tool)));
        }

        // a conversion: the tool, the file's row in the chooser, Done; the result, over the page, has its words and Open file
        tap(activity.getString(R.string.nui_convert_docx));
        tap("letter.pdf");
        tap(activity.getString(R.string.fx_string_done));
        AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty() && shown(R.id.convert_result_content) != null);
        AppStart.idle(2);
        assertOnScreen(shown(R.id.convert_result_content));
        assertOnScreen(shown(R.id.convert_result_openfile_bt));
        tap(shown(R.id.convert_result_colse));

        // a merge: the tool, Add, both files, Done, Merge
        DownloadsProvider.files.clear();
        tap(activity.getString(R.string.convert_createpdf_mergepdf));
        tap(shown(R.id.id_merge_add));
        tap("letter.pdf");
        tap("second.pdf");
        tap(activity.getString(R.string.fx_string_done));
        AppStart.waitFor(() -> shown(R.id.id_merge_merge) != null && shown(R.id.id_merge_merge).isEnabled());
        assertOnScreen(text("second.pdf"));
        tap(shown(R.id.id_merge_merge));
        AppStart.waitFor(() -> !DownloadsProvider.files.isEmpty());
        back();

        // Settings: a choice it opens lists its rows under its title, without the permission switches of another setting
        tap(activity.getString(R.string.nui_setting));
        assertOnScreen(shown(R.id.setting_general_settings_auto_save));
        tap(activity.getString(R.string.setting_volume_key_action));
        assertOnScreen(shown(R.id.setting_cpdf_collect_title_tv));
        assertNull(shown(R.id.permission_content_reg_button));
        tap(activity.getString(R.string.setting_volume_key_action_zoom));
        assertEquals(2, AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode());
        back();
        tap(shown(R.id.setting_screen_hold));
        tap(shown(R.id.setting_screen_timeout_layout));
        tap("1 minute");
        assertEquals(60, AppManager.getInstance().getPreferenceKeys().getScreenOnTime());
        back();

        // Help, its legal page
        tap(activity.getString(R.string.nui_help));
        tap(shown(R.id.hm_help_legal));
        assertOnScreen(shown(R.id.hm_help_elua));
        assertOnScreen(shown(R.id.hm_help_policy));
        back();
        back();

        // the Files tab's places: the Wi-Fi transfer, with its words and Start
        tap(activity.getString(R.string.nui_files));
        for (int i = 0; i < 8 && Launcher.findText(activity.getWindow().getDecorView(), activity.getString(R.string.nui_pc)) == null; i++) {
            tap(activity.findViewById(R.id.files_title_back));
        }
        tap(activity.getString(R.string.nui_pc));
        assertOnScreen(shown(R.id.nui_wifi_prompt_1));
        assertOnScreen(shown(R.id.nui_wifi_prompt_2_tv));
        assertOnScreen(shown(R.id.nui_wifi_button));
    }
}
