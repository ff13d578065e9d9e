package app.localsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.uicontrol.dialog.fileselect.SaveAsDialog;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.controls.menu.IMenuItem;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.AppStart;
import app.document.StoragePaths;

/** Save, save as and extract pages, on a document opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class LocalSaveModuleTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    private static int annots(File file) throws Exception {
        try (PDDocument doc = PDDocument.load(file)) {
            return doc.getPage(0).getAnnotations().size();
        }
    }

    private static int pages(File file) throws Exception {
        try (PDDocument doc = PDDocument.load(file)) {
            return doc.getNumberOfPages();
        }
    }

    /** The open save-as dialog's Save button, as the user taps it. */
    private static void confirmSaveDialog() throws Exception {
        SaveAsDialog dialog = (SaveAsDialog) ShadowDialog.getLatestDialog();
        ((ToolbarItem) AppStart.field(dialog, "saveButton")).getContentView().performClick();
    }

    private static File open(String name, int pageCount) throws Exception {
        File file = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/" + name), pageCount);
        AppStart.open(file);
        return file;
    }

    @Test
    public void saveWritesTheChangeIntoTheFile() throws Exception {
        AppStart.home();
        File file = open("notes.pdf", 1);
        AppManager.getInstance().getReadManager().getViewCtrl().getDoc().getPage(0).addAnnot(Annot.e_Square, new RectF(100, 700, 200, 600));
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setDocModified(true);

        ((IMenuItem) AppStart.field(AppManager.getInstance().findModule("LocalSave"), "saveMenuItem")).performClick();
        AppStart.waitFor(() -> !AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isDocModified());
        assertEquals(1, annots(file));
    }

    @Test
    public void saveAsWritesACopyUnderCreate() throws Exception {
        AppStart.home();
        File file = open("notes.pdf", 2);
        IMenuItem saveAs = AppManager.getInstance().getReadManager().getDocHandler().getMenuViewManager()
                .getMenuPresenter(3).getMenuView().getGroup(1001).getItem(1);
        saveAs.performClick();
        AppStart.idle(1);
        confirmSaveDialog();

        File copy = new File(StoragePaths.getDownloadZalteroPath() + "/Create/notes.pdf");
        AppStart.waitFor(copy::exists);
        assertEquals(2, pages(copy));
        assertTrue(file.exists());
    }

    @Test
    public void extractWritesTheChosenPagesToANewFile() throws Exception {
        AppStart.home();
        open("book.pdf", 5);
        boolean[] reported = new boolean[1];
        FmParams params = new FmParams();
        params.setValue(1, new int[]{1, 2, 4});
        params.setValue(2, (com.fx.app.old.DM_Event.Callback) (event, success, code) -> reported[0] = success);
        AppManager.getInstance().getResourceManager().dispatch("cmd_extract_page", params, null);
        AppStart.idle(1);
        confirmSaveDialog();

        File extract = new File(StoragePaths.getDownloadZalteroPath() + "/Create/book_extract.pdf");
        AppStart.waitFor(() -> reported[0]);
        assertEquals(3, pages(extract));
    }
}
