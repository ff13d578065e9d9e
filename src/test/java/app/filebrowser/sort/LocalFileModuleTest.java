package app.filebrowser.sort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileListPanel;
import com.fx.uicontrol.toolbar.ToolbarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class LocalFileModuleTest {

    private static void write(File f, int size, long modified) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(modified);
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown(FileListPanel list) throws Exception {
        Field items = FileListPanel.class.getDeclaredField("items");
        items.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (FileListItem item : (List<FileListItem>) items.get(list)) names.add(item.name);
        return names;
    }

    /** Taps a row of the sort menu as a user does: the menu drops taps closer than 500 ms of real time. */
    private static void sortBy(SortMenu menu, int column) throws InterruptedException {
        Thread.sleep(600);
        View[] rows = {menu.nameItemView, menu.dateItemView, menu.sizeItemView};
        rows[column].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheFolderInTheChosenOrder() throws Exception {
        AppActivity activity = app.AppStart.home();
        File dir = new File(activity.getFilesDir(), "browse");
        dir.mkdirs();
        write(new File(dir, "a.pdf"), 300, 1_000_000L);
        write(new File(dir, "b.pdf"), 100, 3_000_000L);
        write(new File(dir, "c.pdf"), 200, 2_000_000L);
        LocalFileModule module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());

        sortBy(module.sortHelper, 0);
        assertEquals(List.of("a.pdf", "b.pdf", "c.pdf"), shown(module.fileList));
        sortBy(module.sortHelper, 2);
        assertEquals(List.of("b.pdf", "c.pdf", "a.pdf"), shown(module.fileList));
        sortBy(module.sortHelper, 1);
        assertEquals(List.of("a.pdf", "c.pdf", "b.pdf"), shown(module.fileList));
        sortBy(module.sortHelper, 1);
        assertEquals(List.of("b.pdf", "c.pdf", "a.pdf"), shown(module.fileList));
    }

    private static Object dialogField(FolderSelectDialog dialog, String name) throws Exception {
        Field field = FolderSelectDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(dialog);
    }

    /** Taps a toolbar button, a real-time pause after the last tap. */
    private static void tap(ToolbarItem button) throws InterruptedException {
        Thread.sleep(600);
        button.getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedFilesAreZippedAndMovedToTheChosenFolder() throws Exception {
        AppActivity activity = app.AppStart.home();
        File dir = new File(activity.getFilesDir(), "browse");
        dir.mkdirs();
        write(new File(dir, "a.pdf"), 300, 1_000_000L);
        File target = new File(activity.getFilesDir(), "archive");
        target.mkdirs();
        LocalFileModule module = (LocalFileModule) AppManager.getInstance().findModule("LocalFile");
        module.openFolder(dir.getPath());

        tap(module.editButton);
        tap(module.selectAllButton);
        tap(module.zipButton);
        app.AppStart.waitFor(() -> new File(dir, "a.zip").exists());

        tap(module.doneButton);
        tap(module.editButton);
        tap(module.selectAllButton);
        tap(module.moveButton);
        FolderSelectDialog folders = (FolderSelectDialog) ShadowDialog.getLatestDialog();
        ((FileListPanel) dialogField(folders, "fileList")).setCurrentPath(target.getPath());
        ((ToolbarItem) dialogField(folders, "doneButton3")).getContentView().performClick();
        app.AppStart.waitFor(() -> new File(target, "a.pdf").exists() && new File(target, "a.zip").exists());
        assertEquals(List.of(), List.of(dir.list()));
    }
}
