/*
 * Runs the reader from the app's start under Robolectric, with the SignedInstall rule and
 * ShadowStorageAccess. Reopening a file must restore the page and zoom mode it was left at. A cold
 * start by a VIEW intent must end with the file's outline in its reading bookmarks. The Protect
 * tab must show its tools, and tapping tabs must switch the tool row. With auto-save on, opening a
 * second file must save the first. PDFs are built per test with AppStart.pdf or PDFBox, opened
 * through AppStart.open, and checked through the view control and main frame of the read manager
 * that reader() returns.
 */
package com.fx.app.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.AppStart;

/** The reader's core from the app's start: reading history, a cold start by a VIEW intent, the tab bars, a second file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class ReaderCoreTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    private static ReaderDocManager reader() {
        return AppManager.getInstance().getReadManager();
    }

    @Test
    public void reopeningAFileWithReadingHistoryOpensIt() throws Exception {
        AppActivity activity = AppStart.home();
        // a device's storage is mounted: the history only keeps files found on it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Both files live on the mounted storage so the history keeps them.
        File dir = android.os.Environment.getExternalStorageDirectory();
        File first = AppStart.pdf(new File(dir, "first.pdf"), 3);
        File second = AppStart.pdf(new File(dir, "second.pdf"), 1);
        // Auto-save is off here, unlike the last test, so what comes back on reopening comes from
        // the history.
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(false);
        AppStart.open(first);
        // Zoom mode 2 and zero-based page 2, the last of three pages, are what the reopened file
        // must show.
        reader().getViewCtrl().setZoomMode(2);
        reader().getViewCtrl().gotoPage(2);
        AppStart.idle(1);
        AppStart.open(second);
        // Opening the second file has put the first into the media manager's list under its path.
        assertNotNull(AppManager.getInstance().getMediaManager().findItem(first.getPath()));
        AppStart.open(first);
        assertEquals(3, reader().getViewCtrl().getPageCount());
        // the history, read back from its table, takes the reader to the page and zoom mode it was left in
        assertEquals(2, reader().getViewCtrl().getCurrentPage());
        assertEquals(2, reader().getViewCtrl().getZoomMode());
    }

    @Test
    public void aColdStartByAViewIntentReachesTheModules() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.pdf");
        // A one-page PDF whose outline holds one item, "Chapter 1", pointing at that page.
        try (PDDocument doc = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            PDPage page = new PDPage();
            doc.addPage(page);
            PDOutlineItem item = new PDOutlineItem();
            item.setTitle("Chapter 1");
            item.setDestination(page);
            outline.addLast(item);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(pdf);
        }
        // The new app comes before the activity is built. The test then answers the policy prompt
        // with Agree and closes up to three Not now prompts; neither click is asserted.
        AppStart.newApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .setAction(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        AppStart.idle(2);
        Launcher.click("Agree");
        AppStart.idle(2);
        for (int i = 0; i < 3 && Launcher.click("Not now"); i++) {
            AppStart.idle(1);
        }
        // The file loads in the background, so the test polls until both the view control and its
        // document exist.
        AppStart.waitFor(() -> reader().getViewCtrl() != null && reader().getViewCtrl().getDoc() != null);
        // the bookmark module heard the reader start and merged the file's bookmark
        PDFDoc doc = reader().getViewCtrl().getDoc();
        // A single reading bookmark, taken from the single outline item.
        assertEquals(1, doc.getReadingBookmarkCount());
        assertEquals("Chapter 1", doc.getReadingBookmark(0).getTitle());
    }

    @Test
    public void theProtectTabShowsThePasswordTools() throws Exception {
        AppActivity activity = AppStart.home();
        AppStart.open(AppStart.pdf(new File(activity.getFilesDir(), "plain.pdf"), 1));
        // The tab is switched in code without a tap, yet the Protect bar must still become current
        // and be shown.
        reader().getMainFrame().setCurrentTab(ToolbarItemConfig.ITEM_PROTECT_TAB);
        TabToolBar bar = reader().getMainFrame().getCurToolbar();
        assertEquals(ToolbarItemConfig.ITEM_PROTECT_TAB, bar.getBarType());
        assertTrue(bar.getContentView().isShown());
        List<Integer> types = new ArrayList<>();
        // Collects the type of each tool whose view is shown; a bean without a tool view is
        // skipped.
        for (ToolItemBean bean : bar.getToolItems().toolItems) {
            if (bean.toolItem != null && bean.toolItem.getContentView().isShown()) types.add(bean.type);
        }
        // Types 601 and 602 must both be among the shown tools; the collected list is the failure
        // message.
        assertTrue(types.toString(), types.contains(601) && types.contains(602));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void tappingAReaderTabShowsItsBar() throws Exception {
        AppActivity activity = AppStart.home();
        AppStart.open(AppStart.pdf(new File(activity.getFilesDir(), "tabs.pdf"), 1));
        // page 1's top shows below the top bar and its tool row
        android.graphics.PointF corner = new android.graphics.PointF();
        // The display position of page 0's top left corner is added to the view's window offset;
        // the result must lie at or below the top bar's bottom edge.
        assertTrue(reader().getViewCtrl().convertPageViewPtToDisplayViewPt(new android.graphics.PointF(0, 0), corner, 0));
        int[] pageXy = new int[2];
        reader().getViewCtrl().getLocationInWindow(pageXy);
        View top = reader().getMainFrame().getTopActionView();
        int[] topXy = new int[2];
        top.getLocationInWindow(topXy);
        assertTrue(top.isShown() && pageXy[1] + corner.y >= topXy[1] + top.getHeight());
        // the top bar names the current tab; tapping it lists the tabs
        assertEquals(ToolbarItemConfig.ITEM_HOME_TAB, reader().getMainFrame().getCurrentTab());
        // The tab list comes up in a popup window, and Protect must be on screen inside it.
        assertTrue(Launcher.click("Home"));
        AppStart.idle(1);
        AppStart.assertOnScreen(Launcher.findText(org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "Protect"));
        assertTrue(Launcher.click("Protect"));
        AppStart.idle(1);
        assertEquals(ToolbarItemConfig.ITEM_PROTECT_TAB, reader().getMainFrame().getCurrentTab());
        TabToolBar bar = reader().getMainFrame().getCurToolbar();
        assertEquals(ToolbarItemConfig.ITEM_PROTECT_TAB, bar.getBarType());
        assertTrue(bar.getContentView().isShown());
        // the tool row scrolls sideways to its last tools, words on: a finger reaches RMS Protect (off here: the
        // endpoint gate refuses the tests' loopback server)
        View rms = Launcher.findText(bar.getContentView(), "RMS Protect");
        // Asks the scrolling parents to bring RMS Protect into view at once, the second argument
        // being immediate, as a swipe of the row would.
        rms.requestRectangleOnScreen(new android.graphics.Rect(0, 0, rms.getWidth(), rms.getHeight()), true);
        int[] xy = new int[2];
        rms.getLocationInWindow(xy);
        AppStart.assertOnScreen(rms);
        // Fully inside the window horizontally: the left edge is not negative, and the right edge
        // is not past the root view's width.
        assertTrue(xy[0] >= 0 && xy[0] + rms.getWidth() <= rms.getRootView().getWidth());
        // the next tab's row starts at its first tool
        assertTrue(Launcher.click("Protect"));
        AppStart.idle(1);
        assertTrue(Launcher.click("Drawing"));
        AppStart.idle(1);
        View pencil = Launcher.findText(reader().getMainFrame().getCurToolbar().getContentView(), "Pencil");
        pencil.getLocationInWindow(xy);
        // Pencil's left edge is not scrolled off to the left, so the Drawing row does not keep the
        // Protect row's scroll.
        assertTrue(xy[0] >= 0);
    }

    @Test
    public void withAutoSaveASecondFileReplacesTheFirst() throws Exception {
        AppActivity activity = AppStart.home();
        File first = AppStart.pdf(new File(activity.getFilesDir(), "a.pdf"), 1);
        File second = AppStart.pdf(new File(activity.getFilesDir(), "b.pdf"), 2);
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(true);
        AppStart.open(first);
        // With auto-save on, the modified flag and a bookmark added in memory make opening the
        // second file save the first.
        reader().getDocHandler().getDocumentManager().setDocModified(true);
        reader().getViewCtrl().getDoc().insertReadingBookmark(0, "Kept", 0);
        AppStart.open(second);
        assertEquals(2, reader().getViewCtrl().getPageCount());
        // A fresh PDFDoc reads the first file back from disk. load must return 0, and the bookmark
        // "Kept" must be its one reading bookmark.
        PDFDoc saved = new PDFDoc(first.getPath());
        assertEquals(0, saved.load(null));
        assertEquals(1, saved.getReadingBookmarkCount());
    }
}
