/*
 * Checks that the storage scan finds every PDF and that the All PDFs tab shows and opens them. The
 * test writes PDFs at two folder depths, plus a text file, under external storage. It starts the
 * app, takes the SearchService start request the app queued, and runs that service itself. It then
 * polls the module's private listItems through reflection until the scan is done. Last, it checks
 * the tab's list layout, scrolls to the deepest file and opens it in the reader.
 */
package com.fx.module.allpdfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.uicontrol.filelist.imp.FileListItem;

import org.junit.Rule;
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
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    @SuppressWarnings("unchecked")
    private static List<String> found(AllPdfsModule module) throws Exception {
        Field field = AllPdfsModule.class.getDeclaredField("listItems");
        field.setAccessible(true);
        List<String> paths = new ArrayList<>();
        // Only entries with itemType 3 are collected; the assertions below expect these to be
        // exactly the six PDF paths.
        for (FileListItem item : (List<FileListItem>) field.get(module)) if (item.itemType == 3) paths.add(item.path);
        return paths;
    }

    @Test
    public void scanListsThePdfsOnTheStorage() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        File deep = AppStart.pdf(new File(docs, "2024/invoice.pdf"), 1);
        File top = AppStart.pdf(new File(docs, "manual.pdf"), 1);
        new File(docs, "notes.txt").createNewFile();
        // With invoice.pdf and manual.pdf this makes six PDFs; notes.txt must not be counted.
        for (int i = 1; i <= 4; i++) AppStart.pdf(new File(docs, "report " + i + ".pdf"), 1);
        AppActivity activity = AppStart.home();

        // the tab asked the system to start the scanning service; the host runs it
        Intent started = null;
        // This drains the whole queue of started services and keeps the last SearchService
        // request; requests for other services are ignored.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (SearchService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertNotNull(started);
        // The shadow application records service starts without running them, so the test creates
        // the service and calls onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(SearchService.class, started).create().startCommand(0, 1);

        AllPdfsModule module = (AllPdfsModule) AppManager.getInstance().findModule("AllPdfs");
        AppStart.waitFor(() -> {
            try {
                return found(module).size() >= 6;
            } catch (Exception e) {
                return false;
            }
        });
        // folders level by level: the top folder's files come before the sub folder's
        assertEquals(deep.getPath(), found(module).get(found(module).size() - 1));
        assertEquals(6, found(module).size());

        // the All PDFs tab: the list fills the tab, a row for each file, the last one reached by scrolling opens
        Launcher.click(activity.getString(R.string.nui_allpdfs));
        AppStart.idle(1);
        RecyclerView list = activity.findViewById(R.id.allpdfs_list_view);
        assertEquals(((View) list.getParent()).getHeight(), list.getHeight());
        AppStart.assertOnScreen(Launcher.findText(list, "manual.pdf"));
        // Scrolling to itemCount - 1 lays out the last row, so invoice.pdf is on screen before it
        // is checked and clicked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.idle(1);
        AppStart.assertOnScreen(Launcher.findText(list, "invoice.pdf"));
        Launcher.click("invoice.pdf");
        // The click opens the file asynchronously, so the test polls until the reader's active
        // file path equals the deep file's path.
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && deep.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
    }
}
