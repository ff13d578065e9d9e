package com.fx.app.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.AppStart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The walk from the first screen on a 360 x 740 dp phone, by touch: each tap goes to the window at the control's
 * middle, and each screen's controls and texts have a size and lie on the screen (or in a view that scrolls).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class ScreenWalkTest {
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    @Test
    public void everyScreenWithinThreeTouchesIsUsable() throws Exception {
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "walk.pdf"), 2);
        AppStart.newApp();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppStart.idle(2);
        // the sign-in page a first start shows over the policy, and its question whether to open this machine's address
        dismissPrompts();
        tap("Agree");
        tap("Get Started");
        // the notification and all-files access prompts
        dismissPrompts();

        // home: its search, the account page, the Add menu and its blank PDF (a free user is asked to sign in)
        tap(((ToolbarItem) AppStart.field(AppManager.getInstance().findModule("HomeSearch"), "searchItem")).getContentView());
        tap("Cancel");
        for (String bar : new String[]{"toolbarItemFirst", "toolbarItemSecond", "toolbarItemThird"}) {
            View account = ((ToolbarItem) AppStart.field(AppZalteroAccount.getInstance(), bar)).getContentView();
            if (account.isShown()) tap(account);
        }
        signInShown();
        tap(activity.findViewById(R.id.id_home_add));
        tap("Blank PDF");
        signInShown();

        // Discover: the subscription card, the settings and help
        tap("Discover");
        tap("My subscription");
        signInShown();
        tap("Settings");
        tap("Back");
        tap("Help");
        tap("Back");

        // Files: a file, and the reader's more menu
        tap("Files");
        tap("walk.pdf");
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && pdf.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
        tap("More");
        check(top());
    }

    /** A free user's tap on an account's job shows the sign-in page (under its question whether to open this machine's address); it is closed. */
    private static void signInShown() throws Exception {
        boolean shown = false;
        for (View window : Launcher.rootViews()) shown |= Launcher.findText(window, "Sign in") != null;
        assertTrue("no sign-in page", shown);
        dismissPrompts();
    }

    /** Closes the prompts and sign-in pages over the activity's window, and declines the start-up page's questions. */
    private static void dismissPrompts() throws Exception {
        while (!isActivityWindow(top()) && (tapIfShown("Cancel") || tapIfShown("Close sign-in") || tapIfShown("Close")) || tapIfShown("Not now")) {
            // one closed
        }
    }

    /** Checks the screen, then taps the control with this text or description by a touch at its middle. */
    private static void tap(String text) throws Exception {
        assertTrue("no " + text + " to tap", tapIfShown(text));
    }

    private static boolean tapIfShown(String text) throws Exception {
        View target = Launcher.findText(top(), text);
        if (target == null) return false;
        tap(target);
        return true;
    }

    /** The topmost window: the last dialog or popup shown, else the activity's own window. */
    private static View top() throws Exception {
        View root = null;
        for (View window : Launcher.rootViews()) {
            if (window.isShown() && (root == null || !isActivityWindow(window))) root = window;
        }
        assertNotNull(root);
        return root;
    }

    private static boolean isActivityWindow(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /** Checks the screen, then taps the view (or its clickable parent) by a touch at its middle, which must reach it. */
    private static void tap(View target) throws Exception {
        View root = top();
        check(root);
        assertTrue(target + " is not in the top window", target.getRootView() == root);
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        // a pause between touches, as a user's (the app drops a tap within half a second of the one before)
        Thread.sleep(600);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        View hit = hit(root, x, y);
        assertTrue(target + " is covered by " + hit, hit == target || isAncestor(target, hit));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(2);
    }

    /** The topmost clickable view at the point, as a touch finds it. */
    private static View hit(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) return true;
        }
        return false;
    }

    private static void check(View root) {
        check(root, root, new Rect(0, 0, root.getWidth(), root.getHeight()));
    }

    /** Each shown control and text in the window has a size and lies in the window, or in a view that scrolls. */
    private static void check(View root, View view, Rect window) {
        if (view.getVisibility() != View.VISIBLE) return;
        if ((view.hasOnClickListeners() || view instanceof TextView) && shows(view)) {
            String name = view + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
            if (view.getWidth() == 0 || view.getHeight() == 0) fail(name + " is 0 px");
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (!inScroller(view, root) && !window.contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) {
                fail(name + " is off the screen at " + at[0] + "," + at[1]);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(root, ((ViewGroup) view).getChildAt(i), window);
        }
    }

    /** Whether the view has something to show: a text, a picture, a background, or a child that shows. */
    private static boolean shows(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0;
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null || view.getBackground() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && shows(child)) return true;
            }
        }
        return false;
    }

    private static boolean inScroller(View view, View root) {
        for (View v = view; v != root && v.getParent() instanceof View; ) {
            v = (View) v.getParent();
            if (v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView || v instanceof RecyclerView
                    || v.getClass().getName().contains("ViewPager")) return true;
        }
        return false;
    }
}
