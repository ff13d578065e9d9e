package com.zaltero.uiextensions.annots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.AppStart;

/** The reader's Comment and Drawing tabs: their tools make annotations by touches, Undo and Redo step through them, the file keeps them; a file that forbids them has them off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class AnnotTabsTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    private AppActivity activity;
    private File file;

    /** Starts the app with a one-page PDF (a line of text at y 700) among the files, opens it from the Files tab and picks the tab. */
    private void openAndPickTab(String tab) throws Exception {
        openAndPickTab(tab, AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Download/Zaltero/notes.pdf"), "Hello annotations", 24, 700));
    }

    /** Starts the app with the PDF among the files, opens it from the Files tab and picks the tab. */
    private void openAndPickTab(String tab, File pdf) throws Exception {
        file = pdf;
        activity = AppStart.home();
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(true);
        AppStart.openFromFiles(file);
        AppStart.idle(3);
        assertTrue(Launcher.click("Home"));
        AppStart.idle(1);
        assertTrue(Launcher.click(tab));
        AppStart.idle(1);
    }

    /** Taps a tool (or Undo, Redo) on the tab's bar by its name; a miss tells whether the bar was showing. */
    private static void tapTool(String name) throws Exception {
        com.zaltero.uiextensions.pdfreader.impl.MainFrame frame = AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame();
        assertTrue(name + ": toolbars shown " + frame.isToolbarsVisible() + ", bar shown " + frame.getCurToolbar().getContentView().isShown(), Launcher.click(name));
    }

    private static PDFViewCtrl view() {
        return AppManager.getInstance().getReadManager().getViewCtrl();
    }

    /**
     * The saved annotations of the page, each given as its subtype and the box it was made in (left,
     * bottom, right, top): the saved rectangle holds it (within the few points a touch on the
     * screen's pixels gives), and grows by no more than its appearance needs (line endings, width).
     */
    private void assertSaved(Object... expected) throws Exception {
        try (PDDocument doc = PDDocument.load(file)) {
            List<PDAnnotation> annots = doc.getPage(0).getAnnotations();
            assertEquals(expected.length / 5, annots.size());
            for (int i = 0; i < annots.size(); i++) {
                PDRectangle r = annots.get(i).getRectangle();
                String shown = annots.get(i).getSubtype() + " " + r;
                assertEquals(shown, expected[i * 5], annots.get(i).getSubtype());
                float[] box = {r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY()};
                for (int k = 0; k < 4; k++) {
                    float grown = (k < 2 ? -1 : 1) * (box[k] - ((Number) expected[i * 5 + 1 + k]).floatValue());
                    assertTrue(shown, grown > -3 && grown < 21);
                }
            }
        }
    }

    @Test
    public void commentTabMarksTextAddsANoteAndAStamp() throws Exception {
        openAndPickTab("Comment");
        tapTool("Highlight");
        AppStart.dragPage(0, 70, 725, 150, 712, 250, 695);
        // a highlight dragged over blank paper marks nothing
        tapTool("Highlight");
        AppStart.dragPage(0, 100, 400, 300, 380);
        tapTool("Note");
        AppStart.tapPage(0, 400, 600);
        tapTool("Stamp");
        AppStart.tapPage(0, 300, 300);
        tapTool("Undo");
        AppStart.closeReader(activity);
        assertSaved("Highlight", 72, 700, 257, 714, "Text", 400, 580, 420, 600);
        // the marks lie on the line of text (Helvetica 24 at (72, 700): its width, descent and ascent), not on the finger's box
        float right = 72 + PDType1Font.HELVETICA.getStringWidth("Hello annotations") * 24 / 1000;
        try (PDDocument doc = PDDocument.load(file)) {
            float[] quads = ((PDAnnotationTextMarkup) doc.getPage(0).getAnnotations().get(0)).getQuadPoints();
            for (int i = 0; i < quads.length; i += 2) {
                assertTrue(quads[i] + "," + quads[i + 1], quads[i] > 71.5 && quads[i] < right + 0.5 && quads[i + 1] > 694.5 && quads[i + 1] < 718.5);
            }
        }
    }

    /** Helvetica 24 at (72, 700) "Hello annotations", under it at (72, 670) "Second line here"; with these permissions only (owner password "own", none to open) when given. */
    private static File twoLines(AccessPermission permission) throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/Zaltero/notes.pdf");
        pdf.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 24);
                cs.setLeading(30);
                cs.newLineAtOffset(72, 700);
                cs.showText("Hello annotations");
                cs.newLine();
                cs.showText("Second line here");
                cs.endText();
            }
            if (permission != null) doc.protect(new StandardProtectionPolicy("own", "", permission));
            doc.save(pdf);
        }
        return pdf;
    }

    private static float width(String text) throws Exception {
        return PDType1Font.HELVETICA.getStringWidth(text) * 24 / 1000;
    }

    @Test
    public void aHighlightOverTwoLinesMarksTheTextBetweenInReadingOrder() throws Exception {
        openAndPickTab("Comment", twoLines(null));
        tapTool("Highlight");
        // from the start of "annotations" on line 1 to the end of "line" on line 2
        AppStart.dragPage(0, 74 + width("Hello "), 708, 70 + width("Second line"), 678);
        AppStart.closeReader(activity);
        try (PDDocument doc = PDDocument.load(file)) {
            float[] q = ((PDAnnotationTextMarkup) doc.getPage(0).getAnnotations().get(0)).getQuadPoints();
            assertEquals(16, q.length);
            // a quad on line 1 over "annotations", one on line 2 over "Second line" (left, right, baseline)
            float[][] words = {{72 + width("Hello "), 72 + width("Hello annotations"), 700}, {72, 72 + width("Second line"), 670}};
            for (int k = 0; k < 2; k++) {
                assertEquals(words[k][0], Math.min(q[8 * k], q[8 * k + 4]), 1);
                assertEquals(words[k][1], Math.max(q[8 * k + 2], q[8 * k + 6]), 1);
                assertEquals(words[k][2], Math.min(q[8 * k + 1], q[8 * k + 5]), 7);
            }
        }
    }

    @Test
    public void aFileThatForbidsAnnotatingAndFillingHasThoseToolsOffAndStaysAsItWas() throws Exception {
        AccessPermission readOnly = new AccessPermission();
        readOnly.setCanModify(false);
        readOnly.setCanModifyAnnotations(false);
        readOnly.setCanFillInForm(false);
        openAndPickTab("Home", twoLines(readOnly));
        byte[] before = Files.readAllBytes(file.toPath());
        String[] tabs = {"Home", "Comment", "Drawing", "Form"};
        for (int t = 0; t < tabs.length; t++) {
            String tab = tabs[t];
            // the current tab's name opens the list of tabs
            if (t > 0) {
                assertTrue(Launcher.click(tabs[t - 1]));
                AppStart.idle(1);
                assertTrue(Launcher.click(tab));
                AppStart.idle(1);
            }
            int off = 0;
            // each annotation and form tool shown is disabled, and a finger's tap on it does nothing
            for (ToolItemBean bean : AppManager.getInstance().getReadManager().getMainFrame().getCurToolbar().getToolItems().toolItems) {
                View item = bean.toolItem.getContentView();
                if (bean.type < 100 || bean.type > 306 || !item.isShown()) continue;
                assertFalse(tab + " " + bean.type, bean.toolItem.isEnable());
                off++;
                long down = SystemClock.uptimeMillis();
                item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
                item.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
                AppStart.idle(0);
            }
            assertTrue(tab, off > 0);
        }
        AppStart.tapPage(0, 400, 600);
        AppStart.dragPage(0, 100, 500, 150, 540, 200, 500);
        AppStart.closeReader(activity);
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void drawingTabDrawsInkShapesLinesAndArrows() throws Exception {
        openAndPickTab("Drawing");
        tapTool("Pencil");
        AppStart.dragPage(0, 100, 500, 150, 540, 200, 500);
        tapTool("Rectangle");
        AppStart.dragPage(0, 100, 400, 200, 300);
        tapTool("Oval");
        AppStart.dragPage(0, 300, 400, 450, 300);
        tapTool("Line");
        AppStart.dragPage(0, 100, 200, 300, 250);
        tapTool("Arrow");
        AppStart.dragPage(0, 350, 200, 500, 150);
        tapTool("Undo");
        tapTool("Undo");
        tapTool("Redo");
        AppStart.closeReader(activity);
        assertSaved("Ink", 100, 500, 200, 540, "Square", 100, 300, 200, 400, "Circle", 300, 300, 450, 400, "Line", 100, 200, 300, 250);
    }

    @Test
    public void theEraserTakesOnlyTheInkItTouchesAndUndoBringsItBack() throws Exception {
        openAndPickTab("Drawing");
        tapTool("Rectangle");
        AppStart.dragPage(0, 80, 520, 220, 480);
        tapTool("Pencil");
        AppStart.dragPage(0, 100, 500, 150, 505, 200, 500);
        tapTool("Eraser");
        AppStart.dragPage(0, 150, 540, 150, 504, 150, 490, 120, 485);
        assertEquals(1, view().getDoc().getPage(0).getAnnotCount());
        tapTool("Undo");
        AppStart.closeReader(activity);
        assertSaved("Square", 80, 480, 220, 520, "Ink", 100, 500, 200, 505);
    }

    @Test
    public void inkTheFileHadIsGoneFromTheFileOnceTheEraserTookIt() throws Exception {
        File pdf = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Download/Zaltero/notes.pdf"), "Hello annotations", 24, 700);
        try (PDDocument doc = PDDocument.load(Files.readAllBytes(pdf.toPath()))) {
            PDAnnotationMarkup ink = new PDAnnotationMarkup();
            ink.getCOSObject().setName(org.apache.pdfbox.cos.COSName.SUBTYPE, PDAnnotationMarkup.SUB_TYPE_INK);
            ink.setRectangle(new PDRectangle(100, 495, 100, 15));
            ink.setInkList(new float[][]{{100, 500, 150, 505, 200, 500}});
            doc.getPage(0).getAnnotations().add(ink);
            doc.save(pdf);
        }
        openAndPickTab("Drawing", pdf);
        tapTool("Eraser");
        AppStart.dragPage(0, 150, 540, 150, 504, 150, 490);
        AppStart.closeReader(activity);
        assertSaved();
    }

    @Test
    public void theCommentBarsSortItemMovesAToolUp() throws Exception {
        openAndPickTab("Comment");
        View sort = Launcher.findText(activity.getWindow().getDecorView(), "Sort tools");
        AppStart.assertOnScreen(sort);
        sort.performClick();
        AppStart.idle(1);
        // the tab's tools are listed by name; a long press on Highlight's row drags it up over Stamp's
        View list = AppStart.shown(com.zaltero.uiextensions.R.id.sort_tools_rv);
        View highlight = Launcher.findText(list, "Highlight");
        AppStart.assertOnScreen(highlight);
        int[] at = new int[2], xy = new int[2];
        list.getLocationInWindow(at);
        highlight.getLocationInWindow(xy);
        float y = xy[1] - at[1] + highlight.getHeight() / 2f, to = y - 1.5f * ((View) highlight.getParent()).getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        AppStart.idle(1);
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y + (to - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, to, 0));
        AppStart.idle(1);
        assertTrue(Launcher.click("Close"));
        AppStart.idle(1);
        // the bar shows Note, Highlight, Stamp
        ViewGroup bar = (ViewGroup) AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getCurToolbar().getContentView();
        assertEquals("Note Highlight Stamp", bar.getChildAt(0).getContentDescription() + " " + bar.getChildAt(1).getContentDescription() + " " + bar.getChildAt(2).getContentDescription());
        AppStart.assertOnScreen(bar.getChildAt(1));
    }
}
