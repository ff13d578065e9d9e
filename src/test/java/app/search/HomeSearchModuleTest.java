package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.fx.app.AppManager;
import com.fx.uicontrol.filelist.imp.FileListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class HomeSearchModuleTest {

    private List<String> names(List<FileListItem> items) {
        List<String> names = new ArrayList<>();
        for (FileListItem item : items) {
            if (item.itemType == 13) names.add(item.name);
        }
        return names;
    }

    @Test
    public void findsFileByPartOfItsNameAndRemembersTheFolder() throws Exception {
        app.AppStart.home();
        File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
        dir.mkdirs();
        new File(dir, "Quarterly Report.pdf").createNewFile();
        new File(dir, "notes.pdf").createNewFile();

        HomeSearchModule search = (HomeSearchModule) AppManager.getInstance().findModule("HomeSearch");
        search.search("report");
        search.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Quarterly Report.pdf"), names(search.fileResults));
        // the folder is stored in the database and read back by a new history
        assertTrue(new SearchHistory().getHistory().contains(dir.getPath()));
    }
}
