/*
 * Robolectric tests drive the row menu of the files tab against real files in the app's files
 * directory. Each test starts the home activity through AppStart and describes a file as a tab
 * row. It then either shows that row's menu through showMenu or calls the module's private rename
 * item through reflection. Finally it works the dialog that opens and checks the result on disk.
 * Storage access is shadowed for the whole class. The first test calls showMenu again before its
 * second action, so delete acts on a newly shown menu.
 */
package app.fileoption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.TabItem;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class FileOptionModuleTest {

    /** The file's row menu, as the file list opens it from the row's icon on the local files tab. */
    private static void showMenu(AppActivity activity, File file) {
        // Selects tab 2 before the row is built, the same id the rename test puts in tabId.
        AppManager.getInstance().getUiLayout().setCurrentTab(2);
        TabItem.TabInfo info = AppStart.fileRow(file);
        // Sets the holder's name from the file, on top of whatever fileRow fills in.
        info.listHolder.name = file.getName();
        // Anchors the menu on the activity's content root view.
        AppManager.getInstance().getUiLayout().getTabMenu().show(info, activity.findViewById(android.R.id.content));
        // Lets pending UI work run so the menu items can be found by their text.
        AppStart.idle(1);
    }

    @Test
    public void deleteAsksFirstAndCopyGoesToTheChosenFolder() throws Exception {
        AppActivity activity = AppStart.home();
        // One-page PDF in a docs subfolder; the copy is expected as backup/plan.pdf, keeping only
        // the file name.
        File file = AppStart.pdf(new File(activity.getFilesDir(), "docs/plan.pdf"), 1);
        File target = new File(activity.getFilesDir(), "backup");
        // The destination folder has to exist before chooseFolder can pick it.
        target.mkdirs();

        showMenu(activity, file);
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_copy)));
        AppStart.idle(1);
        AppStart.chooseFolder(target);
        // The copy finishes later, so the test polls for the target; equal lengths then show the
        // whole file arrived.
        AppStart.waitFor(() -> new File(target, "plan.pdf").exists());
        assertEquals(file.length(), new File(target, "plan.pdf").length());

        showMenu(activity, file);
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_delete)));
        AppStart.idle(1);
        // Delete only asks at first: the file is still there until the dialog's OK is pressed.
        assertTrue(file.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.fx_dialog_ok).performClick();
        assertFalse(file.exists());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesOnDisk() throws Exception {
        AppActivity activity = AppStart.home();
        File file = new File(activity.getFilesDir(), "report.pdf");
        file.createNewFile();
        // Builds the row by hand rather than through fileRow, with text and listHolder.path both
        // set to the full path.
        TabItem.TabInfo info = new TabItem.TabInfo();
        info.text = file.getPath();
        info.tabId = 2;
        info.listHolder = new FileListItem();
        info.listHolder.path = file.getPath();
        // the "Rename" item the module adds to the file options
        Field rename = FileOptionModule.class.getDeclaredField("renameAction");
        rename.setAccessible(true);
        ((TabItem) rename.get(AppManager.getInstance().findModule("FileOption"))).onTabClick(info);
        AppStart.idle(1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.fx_dialog_edittext);
        // The field is prefilled with the base name, report.pdf without its extension.
        assertTrue("report".contentEquals(name.getText()));
        // A name made only of spaces counts as empty, so OK stays disabled.
        name.setText("  ");
        assertFalse(dialog.findViewById(R.id.fx_dialog_ok).isEnabled());
        name.setText("draft");
        assertTrue(dialog.findViewById(R.id.fx_dialog_ok).isEnabled());
        // Advances the shadow clock a second so the click does not fall at the same instant the
        // dialog opened.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(R.id.fx_dialog_ok).performClick();

        assertFalse(file.exists());
        // The extension is kept: entering draft gives draft.pdf in the same folder.
        assertTrue(new File(activity.getFilesDir(), "draft.pdf").exists());
    }
}
