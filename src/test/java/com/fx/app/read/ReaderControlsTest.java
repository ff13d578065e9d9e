/*
 * Opens PDFs built for each test from the Files tab and drives the reader's controls by tapping
 * labels on screen: search, the Outline, Thumbnails and Bookmarks panels, Rotate view on a tablet,
 * and a long press that brings up the selection menu. Each test starts from AppStart.home() under
 * the SignedInstall rule, with ShadowStorageAccess in place. Results are read back from the view
 * control that reader() returns, such as the zero-based current page, or from the saved file. The
 * helpers shown and tap find a visible view of a given type and tap a text, idling the main looper
 * a second after each tap.
 */
package com.fx.app.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.zaltero.sdk.pdf.PDFDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.AppStart;

/** The reader's own controls, tapped on a file opened from the Files tab: search, panels, the View tab, the selection menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class ReaderControlsTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /**
     * Fetched anew on each call, so it gives whichever view control the read manager holds at that
     * moment, once a file has been opened.
     */
    private static AppRdkViewCtrl reader() {
        return AppManager.getInstance().getReadManager().getViewCtrl();
    }

    /** A PDF in the Files tab's folder with a line of text a page, and an outline entry "Chapter n" for the pages given. */
    private static File book(String name, int[] chapters, String... pageTexts) throws Exception {
        return AppStart.book(new File(AppStart.filesFolder(), name), null, chapters, pageTexts);
    }

    /**
     * Depth-first search for the first shown view of the given type. A view that is not shown ends
     * the search down its branch, so children of a hidden parent are never returned. Gives null
     * when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View view, Class<T> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(String text) throws Exception {
        // The text doubles as the assertion message, so a failed tap names the label that was not
        // found.
        assertTrue(text, Launcher.click(text));
        AppStart.idle(1);
    }

    @Test
    public void aSearchListsTheHitsAndATapGoesToItsPage() throws Exception {
        AppStart.home();
        // Three pages; "alpha" is on zero-based pages 0 and 2, so tapping the hit "alpha again"
        // must land on page index 2.
        File pdf = book("search.pdf", new int[0], "alpha beta", "gamma", "alpha again");
        AppStart.openFromFiles(pdf);
        tap("Search");
        EditText field = shown(reader().getRootView(), EditText.class);
        field.setText("alpha");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idle(1);
        // The hit list shows the matching line's text, found anywhere under the reader's root
        // view.
        assertNotNull(Launcher.findText(reader().getRootView(), "alpha beta"));
        tap("alpha again");
        assertEquals(2, reader().getCurrentPage());
        // Going to a hit also hides the search field.
        assertFalse(field.isShown());
    }

    @Test
    public void anOutlineEntryGoesToItsPage() throws Exception {
        AppStart.home();
        // Outline entries "Chapter 1" and "Chapter 3" point at the first and third pages, so
        // Chapter 3 lands on zero-based page 2.
        File pdf = book("outline.pdf", new int[]{1, 3}, "one", "two", "three");
        AppStart.openFromFiles(pdf);
        tap("Panels");
        tap("Outline");
        tap("Chapter 3");
        assertEquals(2, reader().getCurrentPage());
        // Picking an entry also closes the panel.
        assertFalse(AppManager.getInstance().getReadManager().getUIExtensionsManager().getPanelManager().isShowingPanel());
    }

    @Test
    public void aThumbnailGoesToItsPage() throws Exception {
        AppStart.home();
        File pdf = book("thumbs.pdf", new int[0], "one", "two", "three");
        AppStart.openFromFiles(pdf);
        tap("Panels");
        tap("Thumbnails");
        // Thumbnail labels are one-based page numbers: "3" goes to zero-based page 2.
        tap("3");
        assertEquals(2, reader().getCurrentPage());
        // No dialog that is still showing contains a "3", so the thumbnail panel has gone away.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && Launcher.findText(d.getWindow().getDecorView(), "3") != null));
    }

    /** On a tablet's View tab, Rotate view turns the page a quarter clockwise: a note tapped where a point of the page now shows is saved at that point. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    public void rotateViewTurnsThePageAndANoteTappedOnItLandsOnTheTurnedPoint() throws Exception {
        com.fx.app.ui.AppActivity activity = AppStart.home();
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "turn.pdf"), "Turn", 24, 700);
        AppStart.openFromFiles(pdf);
        tap("View");
        tap("Rotate view");
        // the Letter page (612 x 792) lies on its side: its point (x, y) shows at (y, x) from the page's top left
        float scale = reader().getPageViewWidth(0) / 792f;
        // The scale maps PDF points to view pixels along the turned page's width, which now
        // carries the 792-point side. The view height must then be the 612-point side at that
        // scale, within 2 pixels.
        assertEquals(612 * scale, reader().getPageViewHeight(0), 2);
        tap("Comment");
        tap("Note");
        // where the point shows once the Comment bar is up
        android.graphics.PointF point = new android.graphics.PointF();
        // Starting from (0, 0), this gives the display position of the page's top left corner
        // after the Comment bar has moved the page.
        reader().convertPageViewPtToDisplayViewPt(point, point, 0);
        // The offset is 600 points across and 400 down, scaled; the saved note is then checked at
        // 400 and 600, the two parts swapped by the turn.
        point.offset(600 * scale, 400 * scale);
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make the tap that places the note.
        reader().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        reader().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // The note exists once there is something to undo. Closing the reader before PDFBox loads
        // the file makes the saved file carry the note.
        AppStart.waitFor(AppStart::canUndo);
        AppStart.closeReader(activity);
        try (PDDocument saved = PDDocument.load(pdf)) {
            // The first annotation on the first page is the note; its rectangle is checked to
            // within 3 points.
            PDRectangle note = saved.getPage(0).getAnnotations().get(0).getRectangle();
            assertEquals(400, note.getLowerLeftX(), 3);
            assertEquals(600, note.getUpperRightY(), 3);
        }
    }

    @Test
    public void aBookmarkAddedForThePageIsListedBesideTheFilesOwnAndJumpsThere() throws Exception {
        AppStart.home();
        File pdf = book("marks.pdf", new int[]{1, 3}, "one", "two", "three");
        // a reading bookmark the user already set on the third page
        PDFDoc marked = new PDFDoc(pdf.getPath());
        // Adds the user's bookmark "Mine" for page index 2 at position 0 and saves over the file
        // before the reader opens it.
        marked.load(null);
        marked.insertReadingBookmark(0, "Mine", 2);
        marked.saveAs(pdf.getPath(), 0);
        AppStart.openFromFiles(pdf);

        // the file's outline joined the reading bookmarks when it opened
        tap("Panels");
        // The outline entry "Chapter 1" must appear in the Bookmarks list.
        tap("Bookmarks");
        assertNotNull(Launcher.findText(reader().getRootView(), "Chapter 1"));
        tap("Thumbnails");
        tap("2");
        // On zero-based page 1, reached by thumbnail "2", Add bookmark makes a bookmark titled
        // "Page 2".
        tap("Panels");
        tap("Add bookmark");
        tap("Chapter 1");
        assertEquals(0, reader().getCurrentPage());
        tap("Panels");
        // The entry matched by "Mine Chapter 3" must go to page index 2, where both the user's
        // bookmark and the outline's Chapter 3 point.
        tap("Mine Chapter 3");
        assertEquals(2, reader().getCurrentPage());
        PDFDoc doc = reader().getDoc();
        // The added bookmark sits at index 2 of three, titled with its one-based page number and
        // holding page index 1.
        assertEquals(3, doc.getReadingBookmarkCount());
        assertEquals("Page 2", doc.getReadingBookmark(2).getTitle());
        assertEquals(1, doc.getReadingBookmark(2).getPageIndex());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressOnAWordOffersItsDictionaryPage() throws Exception {
        AppStart.home();
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "words.pdf"), "a happy serendipity", 14, 700);
        AppStart.openFromFiles(pdf);
        // a press held on "serendipity"
        android.graphics.PointF point = new android.graphics.PointF(160, 704);
        // The point (160, 704) is in PDF page coordinates. It goes through page view coordinates
        // to display coordinates, the form the touch events need.
        reader().convertPdfPtToPageViewPt(point, point, 0);
        reader().convertPageViewPtToDisplayViewPt(point, point, 0);
        long down = SystemClock.uptimeMillis();
        reader().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        // The up is sent only after the looper has idled a second with the finger down, so the
        // press is held long enough to select the word.
        AppStart.idle(1);
        reader().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
        // the selection's tint lies over the word, where the press was
        Bitmap screen = Bitmap.createBitmap(reader().getWidth(), reader().getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the reader into an offscreen bitmap so the selection tint can be read off its
        // pixels.
        reader().draw(new Canvas(screen));
        int top = -1, bottom = -1;
        // Scans the pixel column under the press for tint pixels, whose blue exceeds red by more
        // than 50. top keeps the first such row and bottom the last.
        for (int y = 0; y < screen.getHeight(); y++) {
            int pixel = screen.getPixel((int) point.x, y);
            if (Color.blue(pixel) > Color.red(pixel) + 50) {
                if (top < 0) top = y;
                bottom = y;
            }
        }
        // The middle of the tinted rows must fall within 3 pixels of the press.
        assertEquals(point.y, (top + bottom) / 2f, 3);
        // the selection menu shows on screen at the press, below the top bar
        int[] view = new int[2], menu = new int[2];
        reader().getLocationOnScreen(view);
        // The last root view is the newest window, and Dictionary is looked for there.
        java.util.List<View> windows = Launcher.rootViews();
        Launcher.findText(windows.get(windows.size() - 1), "Dictionary").getLocationOnScreen(menu);
        // The menu's top must match the press's height on screen, with the reader's own screen
        // offset added, within 3 pixels.
        assertEquals(view[1] + point.y, menu[1], 3);
        tap("Dictionary");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's WebView must have loaded the entry for the selected word; the query after
        // "?" is not checked.
        String url = shadowOf(shown(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.dictionary.com/browse/serendipity?"));
    }
}
