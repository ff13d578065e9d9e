package app.fileoption;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.fx.app.AppManager;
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

    @Test
    public void renameRefusesAnEmptyNameAndRenamesOnDisk() throws Exception {
        AppActivity activity = AppStart.home();
        File file = new File(activity.getFilesDir(), "report.pdf");
        file.createNewFile();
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
        assertTrue("report".contentEquals(name.getText()));
        name.setText("  ");
        assertFalse(dialog.findViewById(R.id.fx_dialog_ok).isEnabled());
        name.setText("draft");
        assertTrue(dialog.findViewById(R.id.fx_dialog_ok).isEnabled());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(R.id.fx_dialog_ok).performClick();

        assertFalse(file.exists());
        assertTrue(new File(activity.getFilesDir(), "draft.pdf").exists());
    }
}
