/*
 * Robolectric tests that build small PDFs with PDFBox, open them in a PDFViewCtrl laid out at 600
 * by 800 pixels, and check opening, navigation, coordinate conversion, drawing, saving, thumbnails
 * and password handling. The view reports each open through a listener that writes the error code
 * into openResult. Tests then poll that value with waitFor, which keeps idling the main looper so
 * callbacks posted to it can run. pageDrawn looks inside a page view's patch bitmaps to tell
 * whether rendering has finished and left any visible ink.
 */
package com.zaltero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zaltero.sdk.pdf.PDFDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Opens PDFs made here through the view control and reads back what it drew. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class PDFViewCtrlTest {
    /**
     * Each test gets a fresh directory, deleted afterwards; every generated PDF and the saved copy
     * live there.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private PDFViewCtrl view;
    /**
     * A one-element array lets the anonymous listener and the lambdas write it. The value -1 means
     * no open callback has arrived yet, which keeps it apart from 0 for success and from the
     * password error code.
     */
    private final int[] openResult = {-1};

    @Before
    public void setUp() {
        // The view is measured and laid out before any document opens. The 600 pixel width is what
        // the conversion test's 600/595 scale assumes.
        view = new PDFViewCtrl(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 800);
        // This listener stays registered for the whole test; some tests add further listeners
        // beside it for save and close events.
        view.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocOpened(PDFDoc document, int errCode) {
                openResult[0] = errCode;
            }
        });
    }

    /**
     * Each page is A4 (595 by 842 points), with a filled box and a "Page n" label in Helvetica
     * Bold 36. The nanoTime in the name keeps names distinct, because TemporaryFolder.newFile
     * throws on a name that already exists.
     */
    private String makePdf(int pages, String password) throws Exception {
        File file = tmp.newFile("doc" + System.nanoTime() + ".pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // addRect takes x, y, width, height, so the box spans x 50 to 450 and y 500 to
                    // 700 in PDF points. Its fill uses the default black, which is what pageDrawn
                    // and the toolbar test detect.
                    cs.addRect(50, 500, 400, 200);
                    cs.fill();
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA_BOLD, 36);
                    cs.newLineAtOffset(60, 400);
                    cs.showText("Page " + (i + 1));
                    cs.endText();
                }
            }
            // The same string becomes both the owner and the user password, so opening the file
            // needs it.
            if (password != null)
                doc.protect(new StandardProtectionPolicy(password, password, new AccessPermission()));
            doc.save(file);
        }
        return file.getPath();
    }

    /** Runs the main looper until the condition holds; the task thread works meanwhile. */
    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds, and the main looper is idled every 10 ms in the meantime.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted after the final check, then the assertion turns a
        // timeout into a "timed out" failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private boolean pageDrawn(int pageIndex) {
        AbstractPageView pageView = view.getPageContainer().getPageView(pageIndex);
        // A page counts as undrawn while it has no page view, has no patches yet, or still has
        // patch tasks pending.
        if (pageView == null || pageView.mPatchs.isEmpty() || pageView.mPatchTasks.size() > 0)
            return false;
        for (PV_Bitmap patch : pageView.mPatchs.values()) {
            Bitmap bmp = patch.mBitmap;
            // Every fourth pixel in each direction is sampled, with alpha masked off. The black
            // fill gives 0x000000, which differs from white 0xFFFFFF, so the method returns true.
            for (int y = 0; y < bmp.getHeight(); y += 4)
                for (int x = 0; x < bmp.getWidth(); x += 4)
                    if ((bmp.getPixel(x, y) & 0xFFFFFF) != 0xFFFFFF)
                        return true;
        }
        return false;
    }

    @Test
    public void opensAndDrawsPages() throws Exception {
        view.openDoc(makePdf(3, null), null);
        // The test waits for any result rather than for 0, so a failed open fails on the error
        // code instead of on a timeout.
        waitFor(() -> openResult[0] != -1);
        assertEquals(0, openResult[0]);
        assertEquals(3, view.getPageCount());
        assertEquals(0, view.getCurrentPage());
        waitFor(() -> pageDrawn(0));
    }

    @Test
    public void refreshRendersTheAreaAgainAndCallsBack() throws Exception {
        view.openDoc(makePdf(1, null), null);
        waitFor(() -> openResult[0] == 0);
        waitFor(() -> pageDrawn(0));
        final Boolean[] done = {null};
        // This re-renders a 100 by 100 area of page 0. The callback's first argument, success, is
        // stored so the wait ends whenever it reports.
        view.refresh(0, new android.graphics.Rect(0, 0, 100, 100), (success, p1, p2, p3) -> done[0] = success);
        waitFor(() -> done[0] != null);
        assertTrue(done[0]);
        assertTrue(pageDrawn(0));
    }

    @Test
    public void gotoPageShowsThatPage() throws Exception {
        // In continuous mode pages stack vertically, so after jumping to page 3, page 0 is
        // expected to be off screen.
        view.setContinuous(true);
        view.openDoc(makePdf(5, null), null);
        waitFor(() -> openResult[0] == 0);
        assertTrue(view.gotoPage(3));
        assertEquals(3, view.getCurrentPage());
        assertTrue(view.isPageVisible(3));
        assertFalse(view.isPageVisible(0));
        waitFor(() -> pageDrawn(3));
        // Index 5 is one past the last of the five pages, so gotoPage refuses it.
        assertFalse(view.gotoPage(5));
    }

    @Test
    public void convertsBetweenPdfPageViewAndDisplay() throws Exception {
        view.setContinuous(true);
        view.openDoc(makePdf(3, null), null);
        waitFor(() -> openResult[0] == 0);
        // The next assertions expect a display y equal to the page-view y less 100.
        view.gotoPage(1, 0, 100);
        android.graphics.PointF pdf = new android.graphics.PointF(100, 700);
        android.graphics.PointF pv = new android.graphics.PointF();
        android.graphics.PointF dv = new android.graphics.PointF();
        assertTrue(view.convertPdfPtToPageViewPt(pdf, pv, 1));
        // PDF y grows upwards, page view y downwards: a point near the top of the page is near 0
        assertEquals(600f / 595f * (842 - 700), pv.y, 1f);
        assertTrue(view.convertPageViewPtToDisplayViewPt(pv, dv, 1));
        assertEquals(pv.y - 100, dv.y, 1f);
        assertEquals(1, view.getPageIndex(dv));
        android.graphics.PointF back = new android.graphics.PointF();
        // The round trip display to page view to PDF must land back on (100, 700) within half a
        // point.
        assertTrue(view.convertDisplayViewPtToPageViewPt(dv, pv, 1));
        assertTrue(view.convertPageViewPtToPdfPt(pv, back, 1));
        assertEquals(100, back.x, 0.5f);
        assertEquals(700, back.y, 0.5f);
    }

    @Test
    public void drawsPagesAtTheirPlaceBelowAToolbar() throws Exception {
        // A 100 pixel spacer puts the view at y 100 to 900 inside its parent. view.draw paints in
        // the view's own coordinates, so the converted display point must match the bitmap pixel
        // despite the offset.
        android.widget.LinearLayout screen = new android.widget.LinearLayout(RuntimeEnvironment.getApplication());
        screen.setOrientation(android.widget.LinearLayout.VERTICAL);
        screen.addView(new View(RuntimeEnvironment.getApplication()), new android.widget.LinearLayout.LayoutParams(600, 100));
        screen.addView(view, new android.widget.LinearLayout.LayoutParams(600, 800));
        screen.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 600, 900);
        view.setContinuous(true);
        view.openDoc(makePdf(1, null), null);
        waitFor(() -> openResult[0] == 0);
        waitFor(() -> pageDrawn(0));
        // just inside the top edge of the page's filled box
        android.graphics.PointF pt = new android.graphics.PointF();
        // (250, 695) lies inside the filled box, 5 points under its top edge at 700, so the pixel
        // there should be black.
        assertTrue(view.convertPdfPtToPageViewPt(new android.graphics.PointF(250, 695), pt, 0));
        assertTrue(view.convertPageViewPtToDisplayViewPt(pt, pt, 0));
        Bitmap shot = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        assertEquals(0, shot.getPixel((int) pt.x, (int) pt.y) & 0xFFFFFF);
    }

    @Test
    public void facingModesTurnByPairs() throws Exception {
        view.openDoc(makePdf(5, null), null);
        waitFor(() -> openResult[0] == 0);
        // With mode 3, one step from page 0 reaches page 2, with page 3 visible beside it. With
        // mode 4 the steps go 0, 1, 3, so page 0 stands alone and later pages go by pairs.
        view.setPageLayoutMode(3);
        assertTrue(view.gotoNextPage());
        assertEquals(2, view.getCurrentPage());
        assertTrue(view.isPageVisible(3));
        view.setPageLayoutMode(4);
        view.gotoPage(0);
        assertTrue(view.gotoNextPage());
        assertEquals(1, view.getCurrentPage());
        assertTrue(view.gotoNextPage());
        assertEquals(3, view.getCurrentPage());
        assertTrue(view.gotoPrevPage());
        assertEquals(1, view.getCurrentPage());
    }

    @Test
    public void dragScrollsToLaterPages() throws Exception {
        view.setContinuous(true);
        view.openDoc(makePdf(4, null), null);
        waitFor(() -> openResult[0] == 0);
        // The drag starts at y 700 and takes 30 moves of 40 pixels, 10 ms apart, for 1200 pixels
        // upward. That is more than the view's 800 pixel height, so a later page should become
        // current.
        long t = android.os.SystemClock.uptimeMillis();
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 700, 0));
        for (int i = 1; i <= 30; i++)
            view.onTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 300, 700 - i * 40, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 300, 700 - 30 * 40, 0));
        assertTrue(view.getCurrentPage() >= 1);
        assertTrue(view.isPageVisible(view.getCurrentPage()));
    }

    @Test
    public void savesACopyThatOpensAgain() throws Exception {
        final int[] saved = {-1};
        view.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocSaved(PDFDoc document, int errCode) {
                saved[0] = errCode;
            }
        });
        view.openDoc(makePdf(2, null), null);
        waitFor(() -> openResult[0] == 0);
        // The external task handler receives the save's pending TaskResult; collecting it here
        // holds the save until the test completes it.
        final java.util.List<TaskResult<Void, Void, Void>> pending = new java.util.ArrayList<>();
        view.registerExternalTaskHandler(pending::add);
        File copy = new File(tmp.getRoot(), "copy.pdf");
        // saveDoc returns true once the save is accepted; the outcome arrives later through
        // onDocSaved.
        assertTrue(view.saveDoc(copy.getPath(), PDFDoc.e_SaveFlagNoOriginal));
        // the save waits until the app's own work before saving is done
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, saved[0]);
        assertEquals(1, pending.size());
        // Reporting success on the held task lets the save go ahead, after which onDocSaved
        // delivers 0.
        pending.get(0).onResult(true, null, null, null);
        waitFor(() -> saved[0] != -1);
        assertEquals(0, saved[0]);
        try (PDDocument doc = PDDocument.load(copy)) {
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    @Test
    public void thumbnailListDrawsPagesAndJumps() throws Exception {
        view.openDoc(makePdf(3, null), null);
        waitFor(() -> openResult[0] == 0);
        PDFViewCtrl.ThumbnailView thumbs = view.getThumbnailView();
        // The thumbnail view needs a layout before its adapter can build rows.
        thumbs.layout(0, 0, 600, 800);
        android.widget.BaseAdapter adapter = (android.widget.BaseAdapter) thumbs.getAdapter();
        assertTrue(adapter.getCount() >= 1);
        // Row 0 is a ViewGroup of page images; the first image's drawable appears once its
        // thumbnail has been rendered.
        android.view.ViewGroup row = (android.view.ViewGroup) adapter.getView(0, null, thumbs);
        android.widget.ImageView first = (android.widget.ImageView) row.getChildAt(0);
        waitFor(() -> first.getDrawable() != null);
        final int[] clicked = {-1};
        thumbs.setOnThumbnailClickListener(pageIndex -> clicked[0] = pageIndex);
        // Clicking the last child of the first row is expected to report that child's index as the
        // page index and to make it the view's current page.
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertEquals(row.getChildCount() - 1, clicked[0]);
        assertEquals(row.getChildCount() - 1, view.getCurrentPage());
    }

    @Test
    public void passwordDocumentNeedsItsPassword() throws Exception {
        String path = makePdf(1, "secret");
        view.openDoc(path, null);
        waitFor(() -> openResult[0] != -1);
        // A missing password yields e_ErrPassword and leaves no document in the view.
        assertEquals(com.zaltero.sdk.common.Constants.e_ErrPassword, openResult[0]);
        assertEquals(null, view.getDoc());

        // The sentinel is reset so the wait below sees the second open's callback, not the first
        // one.
        openResult[0] = -1;
        view.openDoc(path, "secret".getBytes());
        waitFor(() -> openResult[0] != -1);
        assertEquals(0, openResult[0]);
        assertEquals(1, view.getPageCount());

        final int[] closed = {-1};
        view.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocClosed(PDFDoc document, int errCode) {
                closed[0] = errCode;
            }
        });
        // After closing, onDocClosed fires, the view holds no document, and its page count drops
        // to 0.
        view.closeDoc();
        waitFor(() -> closed[0] != -1);
        assertEquals(null, view.getDoc());
        assertEquals(0, view.getPageCount());
    }
}
