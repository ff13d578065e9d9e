package com.fx.module.allpdfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.fx.app.AppManager;
import com.fx.uicontrol.filelist.imp.FileListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class AllPdfsModuleTest {

    @SuppressWarnings("unchecked")
    private static List<String> found(AllPdfsModule module) throws Exception {
        Field field = AllPdfsModule.class.getDeclaredField("listItems");
        field.setAccessible(true);
        List<String> paths = new ArrayList<>();
        for (FileListItem item : (List<FileListItem>) field.get(module)) if (item.itemType == 3) paths.add(item.path);
        return paths;
    }

    @Test
    public void scanListsThePdfsOnTheStorage() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        File deep = AppStart.pdf(new File(docs, "2024/invoice.pdf"), 1);
        File top = AppStart.pdf(new File(docs, "manual.pdf"), 1);
        new File(docs, "notes.txt").createNewFile();
        AppStart.home();

        // the tab asked the system to start the scanning service; the host runs it
        Intent started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (SearchService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertNotNull(started);
        Robolectric.buildService(SearchService.class, started).create().startCommand(0, 1);

        AllPdfsModule module = (AllPdfsModule) AppManager.getInstance().findModule("AllPdfs");
        AppStart.waitFor(() -> {
            try {
                return found(module).size() >= 2;
            } catch (Exception e) {
                return false;
            }
        });
        // folders level by level: the top folder's file comes before the sub folder's
        assertEquals(List.of(top.getPath(), deep.getPath()), found(module));
    }
}
