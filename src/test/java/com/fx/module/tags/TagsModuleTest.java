/*
 * Tests of file tags. Tags are saved by dispatching a "SaveTagsDone" event through the resource
 * manager, with value 0 of the FmParams as the file path and value 1 as the tag list. They are
 * read back through TagsModule after a second AppStart.home(), which the tests treat as a restart
 * that reads the stored records again. Other tests check that moving a folder carries its files'
 * tags to the new paths. The UI tests drive the tag list page, the file picker it opens, and a
 * file row's Tags dialog.
 */
package com.fx.module.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.data.FmParams;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import app.AppStart;
import app.document.FileUtils2;
import app.document.StoragePaths;

/**
 * Runs under Robolectric with the storage-access shadow in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class TagsModuleTest {
    /**
     * JUnit applies this AppStart rule around each test in the class.
     */
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    @Test
    public void savedTagsSurviveARestart() throws Exception {
        AppStart.home();
        FmParams params = new FmParams();
        // The path is only a key in the tag records, so the file does not need to exist.
        params.setValue(0, "/sdcard/Docs/plan.pdf");
        // Two tags in this order; the check after the restart expects them back in the same order.
        params.setValue(1, Arrays.asList("Work", "2024"));
        // Passes no callback; the save is expected to be done by the time the next start reads the
        // records.
        AppManager.getInstance().getResourceManager().dispatch("SaveTagsDone", params, null);

        // a new start: new managers, a new database helper on the same file
        AppStart.home();
        // The module is looked up again, from the managers created by the second start.
        TagsModule tags = (TagsModule) AppManager.getInstance().findModule("TagsModule");
        // Both tags come back as one string in the order they were saved.
        assertEquals("Work,  2024", tags.getTagsOfFile("/sdcard/Docs/plan.pdf"));
        // The count of tags for the path, two here.
        assertEquals(2, tags.getTagCount("/sdcard/Docs/plan.pdf"));
    }

    @Test
    public void movingAFolderKeepsTheTagsOfEveryFileInIt() throws Exception {
        AppStart.home();
        // Docs is not created here; writing the PDFs into it below makes it exist.
        File docs = new File(StoragePaths.getDownloadZalteroPath(), "Docs");
        File archive = new File(StoragePaths.getDownloadZalteroPath(), "Archive");
        // The destination folder must exist before the move.
        archive.mkdirs();
        for (String name : new String[]{"plan.pdf", "budget.pdf"}) {
            FmParams params = new FmParams();
            // AppStart.pdf writes a one-page PDF and returns the file, whose path becomes the tag
            // record's key.
            params.setValue(0, AppStart.pdf(new File(docs, name), 1).getPath());
            params.setValue(1, Arrays.asList("Work"));
            AppManager.getInstance().getResourceManager().dispatch("SaveTagsDone", params, null);
        }
        // what the file list's Move does with a folder
        assertTrue(FileUtils2.move(docs.getPath(), archive.getPath()));

        // a new start reads the records back from the table
        AppStart.home();
        TagsModule tags = (TagsModule) AppManager.getInstance().findModule("TagsModule");
        // The folder moves into Archive whole, so each file's new key is Archive/Docs/<name>.
        assertEquals("Work", tags.getTagsOfFile(archive.getPath() + "/Docs/plan.pdf"));
        assertEquals("Work", tags.getTagsOfFile(archive.getPath() + "/Docs/budget.pdf"));
        // After the move, no record remains under the old path.
        assertFalse(tags.hasFileRecord(docs.getPath() + "/budget.pdf"));
    }

    @Test
    public void aTagCreatedOnTheTagListGetsAFileFromThePickerThatOpensFromItsRow() throws Exception {
        AppActivity activity = AppStart.home();
        // A name with a space, which the picker and the file list must show as is.
        File pdf = AppStart.pdf(new File(StoragePaths.getDownloadZalteroPath(), "Trip plan.pdf"), 1);
        Launcher.click("Files");
        AppStart.idle(1);
        // Opening Files and then pressing its title back button brings up the page where the tag
        // list entry is clicked.
        activity.findViewById(R.id.files_title_back).performClick();
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.nui_tag_list)));
        AppStart.idle(1);
        // the list fills the page; the Create bar is on screen, the edit and file-list bars are not
        AppStart.assertOnScreen(activity.findViewById(R.id.tags_list));
        AppStart.assertOnScreen(activity.findViewById(R.id.id_tags_create));
        // The edit and file-list title bars belong to other states of the same page, so neither
        // may show on the plain list.
        assertFalse(activity.findViewById(R.id.tags_edit_title_bar).isShown());
        assertFalse(activity.findViewById(R.id.tags_filelist_title_bar).isShown());

        // Create opens a name dialog; the latest dialog is that one.
        activity.findViewById(R.id.id_tags_create).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.fx_dialog_edittext)).setText("Trips");
        name.findViewById(R.id.fx_dialog_ok).performClick();
        AppStart.idle(1);
        // The new tag's row is found by its text and must be on screen.
        View row = Launcher.findText(activity.getWindow().getDecorView(), "Trips");
        AppStart.assertOnScreen(row);

        // the tag's files: none yet; the picker adds the PDF
        Launcher.click("Trips");
        AppStart.idle(1);
        AppStart.assertOnScreen(activity.findViewById(R.id.tags_filelist_title_bar));
        // Real time, not looper time, has to pass before the add-file button takes the tap.
        Thread.sleep(600);
        activity.findViewById(R.id.id_tags_add_file).performClick();
        AppStart.idle(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker must list the PDF created above, by file name.
        View pick = Launcher.findText(picker.getWindow().getDecorView(), pdf.getName());
        AppStart.assertOnScreen(pick);
        Launcher.click(pdf.getName());
        // Done confirms the pick and returns to the tag's file list, where the file must now
        // appear.
        Launcher.click(activity.getString(R.string.fx_string_done));
        AppStart.idle(1);
        AppStart.assertOnScreen(Launcher.findText(activity.getWindow().getDecorView(), pdf.getName()));
        // Tapping the file in the tag's list opens it; the wait ends when the reader's active file
        // has the same path.
        Launcher.click(pdf.getName());
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && pdf.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
    }

    /** A file row's Tags: the new tag's name dialog takes no blank name; the row then shows the tags picked and typed. */
    @Test
    public void aFileRowsNewTagTakesNoBlankName() throws Exception {
        AppActivity activity = AppStart.home();
        File pdf = AppStart.pdf(new File(StoragePaths.getDownloadZalteroPath(), "Notes.pdf"), 1);
        Launcher.click("Files");
        AppStart.idle(1);
        View row = (View) Launcher.findText(activity.getWindow().getDecorView(), pdf.getName()).getParent();
        while (row.findViewById(R.id.nfb_item_func) == null) row = (View) row.getParent();
        row.findViewById(R.id.nfb_item_func).performClick();
        AppStart.idle(1);
        // The Tags entry of the row's menu opens the tag editor.
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_tags)));
        AppStart.idle(1);
        Thread.sleep(600); // past the app's guard against double taps
        // The add button is fetched only once it is shown.
        AppStart.shown(R.id.id_tag_edit_add).performClick();
        AppStart.idle(1);
        Dialog name = AppStart.askingDialog();
        EditText edit = name.findViewById(R.id.fx_dialog_edittext);
        View ok = name.findViewById(R.id.fx_dialog_ok);
        // OK starts disabled while the name is empty.
        assertFalse(ok.isEnabled());
        edit.setText("   ");
        // A name of spaces only still leaves OK disabled.
        assertFalse(ok.isEnabled());
        edit.setText("Trip");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Done closes the tag editor, and the row's tag line is then read.
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_done)));
        AppStart.idle(1);
        // The row now shows the one tag typed, "Trip".
        assertEquals("Trip", ((android.widget.TextView) row.findViewById(R.id.nfb_item_tags_tv)).getText().toString());
    }
}
