/*
 * Robolectric tests of the multi-tab reader. The first test opens two one-page PDFs and reads the
 * module's private openPaths by reflection to check they are held in opening order. It then adds a
 * square annotation to the second file, marks it changed, switches to the first tab and picks the
 * prompt's first item. Last, it waits until the first file is active and reads the second file
 * back with PDFBox to find the annotation saved. The second test runs at a tablet size, opens two
 * files from the file list and taps the close control in the second file's tab, expecting the
 * first file to come back and the second tab's label to be gone.
 */
package app.multitab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class MultipleTabModuleTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    @Test
    public void switchingTabsAsksToSaveTheChangedDocument() throws Exception {
        AppStart.home();
        // Auto-save is off for this test, and the later clickOnItem(0) expects the latest dialog
        // to be a list of choices.
        AppManager.getInstance().getPreferenceKeys().setDocAutoSave(false);
        File first = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/first.pdf"), 1);
        File second = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/second.pdf"), 1);
        AppStart.open(first);
        AppStart.open(second);
        MultipleTabModule tabs = (MultipleTabModule) AppManager.getInstance().findModule("MultipleTabView");
        // openPaths is private, so it is read through reflection; the expected list is first then
        // second, the order the files were opened in.
        Field paths = MultipleTabModule.class.getDeclaredField("openPaths");
        paths.setAccessible(true);
        assertEquals(List.of(first.getPath(), second.getPath()), paths.get(tabs));

        // The annotation goes on page 0 of the active document, which is the second file because
        // it was opened last.
        AppManager.getInstance().getReadManager().getViewCtrl().getDoc().getPage(0).addAnnot(Annot.e_Square, new RectF(100, 700, 200, 600));
        // The document manager's modified flag is set by hand as well as changing the page.
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setDocModified(true);
        // tabListItem is private too; clicking its content view shows the list in which
        // "first.pdf" is then tapped.
        Field list = MultipleTabModule.class.getDeclaredField("tabListItem");
        list.setAccessible(true);
        ((BaseItemImpl) list.get(tabs)).getContentView().performClick();
        AppStart.idle(1);
        // Launcher.click returns false when no shown view has this text, so this fails if the tab
        // list did not appear.
        assertTrue(Launcher.click("first.pdf"));
        AppStart.idle(1);

        // the prompt: Save / Discard changes
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The wait ends once the read manager's active file is the first PDF; only then is the
        // second file on disk expected to carry the annotation.
        AppStart.waitFor(() -> first.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
        // PDFBox reads the file from disk, so a count of 1 shows the change was written out and
        // not just held in memory.
        try (PDDocument saved = PDDocument.load(second)) {
            assertEquals(1, saved.getPage(0).getAnnotations().size());
        }
    }

    /** On a tablet each document has a tab with its name; the tab's close control closes it and shows the other. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    public void aTabletTabsCloseControlClosesItsDocument() throws Exception {
        com.fx.app.ui.AppActivity activity = AppStart.home();
        File first = AppStart.pdf(new File(AppStart.filesFolder(), "first.pdf"), 1);
        // The second file has two pages, the first only one.
        File second = AppStart.pdf(new File(AppStart.filesFolder(), "second.pdf"), 2);
        AppStart.openFromFiles(first);
        // The reader is closed between the two openings; the first document is still expected to
        // come back when the second tab closes.
        AppStart.closeReader(activity);
        AppStart.openFromFiles(second);
        // The tab is the parent of the view showing the file name, and the close control is looked
        // up inside that tab only, so the first tab's control cannot be picked.
        android.view.View tab = (android.view.View) Launcher.findText(activity.getWindow().getDecorView(), "second.pdf").getParent();
        android.view.View close = tab.findViewById(com.zaltero.mobile.pdf.cnedu.R.id.multiple_rl_ig_close);
        AppStart.assertOnScreen(close);
        close.performClick();
        AppStart.waitFor(() -> first.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
        // findText returns null when no shown view has the text, so null means the second tab's
        // label is gone.
        assertEquals(null, Launcher.findText(activity.getWindow().getDecorView(), "second.pdf"));
    }
}
