package com.fx.app.read;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fx.app.AppManager;
import com.fx.app.Launcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import app.AppStart;

/** On a 360 x 740 dp phone, the reader is walked by touch from the start: its bars, the more menu, the OCR dialogs, the tab list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi", shadows = com.fx.app.ShadowStorageAccess.class)
public class ReaderPhoneWalkTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** The shown view with this text in the topmost window that has one, with that window's root. */
    private static View[] find(String text) throws Exception {
        List<View> roots = Launcher.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = Launcher.findText(roots.get(i), text);
            if (found != null) return new View[]{roots.get(i), found};
        }
        return null;
    }

    /** The view has a size and lies inside its window, which lies on the screen. */
    private static void assertOnScreen(View root, View view) {
        int[] at = new int[2], window = new int[2];
        view.getLocationInWindow(at);
        root.getLocationOnScreen(window);
        View screen = AppManager.getInstance().getActivity().getWindow().getDecorView();
        String where = view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
        assertTrue(where + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where + " is off its window", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        assertTrue(where + " is off the screen", window[0] + at[0] + view.getWidth() <= screen.getWidth()
                && window[1] + at[1] + view.getHeight() <= screen.getHeight());
    }

    /** A finger's tap on the middle of the shown view with this text, given to its window as a device would. */
    private static void touch(String text) throws Exception {
        View[] found = find(text);
        assertNotNull("no " + text + " shown", found);
        // one in a scrolling bar or list is dragged into view first
        found[1].requestRectangleOnScreen(new android.graphics.Rect(0, 0, found[1].getWidth(), found[1].getHeight()), true);
        AppStart.idle(1);
        assertOnScreen(found[0], found[1]);
        int[] at = new int[2];
        found[1].getLocationInWindow(at);
        float x = at[0] + found[1].getWidth() / 2f, y = at[1] + found[1].getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        found[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        found[0].dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(1);
    }

    /** Waits until a view with this text shows, and checks that it is on screen. */
    private static void shows(String text) throws Exception {
        for (int i = 0; i < 50 && find(text) == null; i++) {
            Thread.sleep(100);
            AppStart.idle(1);
        }
        View[] found = find(text);
        assertNotNull(text + " not shown", found);
        assertOnScreen(found[0], found[1]);
    }

    @Test
    public void theReaderIsWalkedByTouch() throws Exception {
        AppStart.paidHome("walker@example.com");
        // a scanned page, without text, so that Recognize text asks how to go on
        BufferedImage image = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 850, 1100);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        g.drawString("SCANNED PAGE", 80, 200);
        g.dispose();
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "walk.pdf"), image);

        touch("Files");
        shows("walk.pdf");
        touch("walk.pdf");
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && pdf.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
        for (String control : new String[]{"Home", "Search", "Panels", "More", "Note", "Highlight"}) shows(control);

        // the side panel, and its Close
        touch("Panels");
        shows("Thumbnails");
        touch("Close");
        if (find("Thumbnails") != null) fail("the panel stays open");

        // the more menu, Recognize text, its page range and its languages
        touch("More");
        touch("Recognize text");
        shows("All pages");
        shows("Searchable text image");
        touch("All pages");
        shows("Page range");
        shows("Pages 1");
        touch("Cancel");
        touch("Languages of the text");
        shows("English");
        touch("Cancel");
        touch("Cancel");

        // the tabs of the reader: the Protect tab's tools, and the certificate list from one of them
        touch("Home");
        touch("Protect");
        shows("Password protection");
        touch("Certificate protection");
        shows("Select a certificate to add");
        touch("Cancel");
        if (find("Tools") != null) fail("the tab list stays open");
    }
}
