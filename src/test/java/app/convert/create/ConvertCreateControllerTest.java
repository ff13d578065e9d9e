package app.convert.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.fx.app.ui.AppActivity;
import com.fx.uicontrol.filelist.imp.FileListItem;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.AppStart;
import app.convert.DownloadsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class ConvertCreateControllerTest {

    private static FileListItem pdf(File dir, String name, int pages) throws Exception {
        File f = AppStart.pdf(new File(dir, name), pages);
        FileListItem item = new FileListItem();
        item.path = f.getPath();
        item.name = name;
        item.fileSize = f.length();
        return item;
    }

    @Test
    public void mergedFileHasTheSumOfThePages() throws Exception {
        DownloadsProvider.files.clear();
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        AppActivity activity = app.AppStart.home();
        // the host reports free memory as a device does (the merge checks the files against it)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        List<FileListItem> files = new ArrayList<>();
        files.add(pdf(activity.getFilesDir(), "a.pdf", 2));
        files.add(pdf(activity.getFilesDir(), "b.pdf", 3));

        // the code behind the login gate of the "Merge" item
        ConvertCreateController controller = new ConvertCreateController(200);
        controller.startMerge(files);
        shadowOf(Looper.getMainLooper()).idle();
        Field button = controller.mergeTask.getClass().getDeclaredField("mergeButton");
        button.setAccessible(true);
        ((com.fx.uicontrol.toolbar.ToolbarItem) button.get(controller.mergeTask)).getContentView().performClick();

        for (int i = 0; i < 100 && (DownloadsProvider.files.isEmpty() || DownloadsProvider.files.get(0).length() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try (PDDocument merged = PDDocument.load(DownloadsProvider.files.get(0))) {
            assertEquals(5, merged.getNumberOfPages());
        }
    }
}
