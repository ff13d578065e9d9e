/*
 * Tests of the Edit tab that each write a small PDF with PDFBox, open it in the reader's Edit tab
 * as a paying user, drive taps, drags and menu clicks through AppStart and Launcher, then close
 * the reader and check the file on disk. testerPdf must run before openInEditTab, which opens that
 * file. After closing, box renders the saved page and checks that its text line is still there. It
 * returns the bounding box of the pixels in one exact colour, so a test can check where a picture
 * ended up or that it is gone. The long-press test compares file lengths instead.
 */
package com.fx.module.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.sdk.PDFViewCtrl;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.AppStart;
import app.document.StoragePaths;

/** The Edit tab: an image inserted from the gallery, moved by a drag, and one deleted from its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class EditTabTest {
    /**
     * JUnit applies this AppStart rule around each test in the class.
     */
    @Rule
    public final AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();

    /**
     * The fill is flat, so once the image is drawn its inner pixels keep the exact RGB value, and
     * box can match them with ==.
     */
    private static BufferedImage square(Color color) {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 40, 40);
        // Releases the graphics context; the image itself stays usable.
        g.dispose();
        return img;
    }

    /** A Letter page with a line of text, and a picture of each colour 100 points square: the first at (250, 350), the next 150 points left. */
    private static File testerPdf(String name, Color... squares) throws Exception {
        // The parent folder may not exist yet, so it is created before the save.
        File file = new File(StoragePaths.getDownloadZalteroPath(), name);
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 18);
                cs.newLineAtOffset(72, 720);
                cs.showText("Hello editor");
                cs.endText();
                // Square i is drawn 100 points wide at x = 250 - 150 * i. With RED, BLUE, red
                // covers x 250..350 (centre 300) and blue covers x 100..200 (centre 150), both
                // with y 350..450 (centre 400).
                for (int i = 0; i < squares.length; i++) cs.drawImage(LosslessFactory.createFromImage(doc, square(squares[i])), 250 - 150 * i, 350, 100, 100);
            }
            doc.save(file);
        }
        return file;
    }

    /** The part of the saved page in the colour, in PDF points (null when none), its text still there. */
    private static Rectangle box(File saved, Color color) throws Exception {
        try (PDDocument doc = PDDocument.load(saved)) {
            // Every call first asserts that the text layer survived the edit, so each colour check
            // also checks the text.
            assertTrue(new PDFTextStripper().getText(doc).contains("Hello editor"));
            // renderImage with no scale renders at 72 dpi, so one pixel is one PDF point on the
            // 612 x 792 Letter page.
            BufferedImage page = new PDFRenderer(doc).renderImage(0);
            Rectangle box = null;
            for (int y = 0; y < page.getHeight(); y++)
                for (int x = 0; x < page.getWidth(); x++)
                    if (page.getRGB(x, y) == color.getRGB()) {
                        // Image rows count down from the top, while PDF y counts up from the
                        // bottom, so row y becomes height - y. For example, pixel row 342 maps to
                        // y 450.
                        Rectangle px = new Rectangle(x, page.getHeight() - y, 1, 1);
                        // The union of 1x1 rectangles grows into the smallest box that holds every
                        // matching pixel.
                        box = box == null ? px : box.union(px);
                    }
            // Null means not one pixel matched the colour exactly.
            return box;
        }
    }

    /** The Edit tab is a premium tool: a paying user opens it. */
    private static AppActivity openInEditTab(File pdf) throws Exception {
        // The Edit tab needs a premium user, so the test starts from a paid home screen rather
        // than a plain one.
        AppActivity activity = AppStart.paidHome("eddie@example.com");
        AppStart.openFromFiles(pdf);
        assertTrue(Launcher.click("Home"));
        // Each click must find its target and return true; Home has to be chosen before Edit can
        // be reached.
        assertTrue(Launcher.click("Edit"));
        // Lets the tab switch settle before the test touches the page.
        AppStart.idle(1);
        return activity;
    }

    @Test
    public void imageInsertedFromTheGalleryAndDraggedIsInTheSavedFile() throws Exception {
        // No squares, so the only red on the saved page can come from the inserted image.
        File pdf = testerPdf("plain.pdf");
        AppActivity activity = openInEditTab(pdf);
        // The PNG sits in the app's cache folder and is handed back as the gallery's pick.
        File png = new File(activity.getCacheDir(), "red.png");
        ImageIO.write(square(Color.RED), "png", png);

        // Tool index 1 of the Edit tab, which the later steps use to insert an image.
        AppStart.tapTool(1);
        // Page point (200, 400) is where the image goes in, centred on the tap.
        AppStart.tapPage(0, 200, 400);
        assertTrue(Launcher.click("Gallery"));
        // Robolectric records the gallery request instead of launching it, so the intent can be
        // inspected.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that request with RESULT_OK and the PNG's file URI, as if the user had picked
        // it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The insert is complete once an undo step exists.
        AppStart.waitFor(AppStart::canUndo);
        // the image tool ends with the insert; the image is picked up and dragged 150 points right and 100 down
        AppStart.tapPage(0, 200, 400);
        // The drag goes from (200, 400) to (350, 300), so the image centre should end at (350,
        // 300) in PDF points.
        AppStart.dragPage(0, 200, 400, 350, 300);

        // The file is read only after the reader closes, which is when these tests expect the
        // edits to be written.
        AppStart.closeReader(activity);
        Rectangle box = box(pdf, Color.RED);
        // put in centred on the tap, then moved with the finger
        assertTrue(String.valueOf(box), Math.abs(box.getCenterX() - 350) < 3 && Math.abs(box.getCenterY() - 300) < 3);
    }

    @Test
    public void imageDeletedFromItsMenuIsGoneFromTheSavedFile() throws Exception {
        // One red square centred at (300, 400).
        File pdf = testerPdf("image.pdf", Color.RED);
        AppActivity activity = openInEditTab(pdf);
        // Tapping the square's centre selects it and brings up the menu that holds Delete.
        AppStart.tapPage(0, 300, 400);
        AppStart.idle(1);
        assertTrue(Launcher.click("Delete"));
        AppStart.waitFor(AppStart::canUndo);
        AppStart.closeReader(activity);
        // Null from box means no red pixel is left on the rendered page.
        assertNull(box(pdf, Color.RED));
    }

    @Test
    public void aLongPressWithTheTextToolLeavesThePageAsItWas() throws Exception {
        File pdf = testerPdf("text.pdf");
        // The byte length before editing is the baseline; an unchanged length stands for an
        // untouched page.
        long size = pdf.length();
        AppActivity activity = openInEditTab(pdf);
        // Tool index 0 is the text tool, the one this test's name refers to.
        AppStart.tapTool(0);
        android.graphics.PointF point = new android.graphics.PointF(300, 200);
        PDFViewCtrl view = AppManager.getInstance().getReadManager().getViewCtrl();
        // The PDF point is converted first to page-view and then to display-view coordinates,
        // because touch events use display coordinates. The same PointF is both input and output.
        view.convertPdfPtToPageViewPt(point, point, 0);
        view.convertPageViewPtToDisplayViewPt(point, point, 0);
        long down = SystemClock.uptimeMillis();
        // Both events share one downTime, so the view treats them as a single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        // The test relies on the idle between down and up to make the press a long one.
        AppStart.idle(1);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
        AppStart.idle(1);
        AppStart.closeReader(activity);
        // Equal lengths mean closing the reader wrote no change to the file.
        assertEquals(size, pdf.length());
    }

    @Test
    public void deletingOneOfTwoPicturesLeavesTheOtherInItsPlace() throws Exception {
        // Red is centred at x 300 and blue at x 150, at the same height.
        File pdf = testerPdf("two.pdf", Color.RED, Color.BLUE);
        AppActivity activity = openInEditTab(pdf);
        // The tap lands on red only; blue spans x 100..200.
        AppStart.tapPage(0, 300, 400);
        assertTrue(Launcher.click("Delete"));
        AppStart.waitFor(AppStart::canUndo);
        AppStart.closeReader(activity);
        assertNull(box(pdf, Color.RED));
        Rectangle blue = box(pdf, Color.BLUE);
        // Blue must keep its centre near 150 and stay under 102 points wide, so it was neither
        // moved nor stretched when red was removed.
        assertTrue(String.valueOf(blue), Math.abs(blue.getCenterX() - 150) < 3 && blue.getWidth() < 102);
    }
}
