/*
 * Runs the Cloud Docs place against a local CMIS storage server whose files live in a temporary
 * folder, and a local services server that hands the app that server's URL. Setup starts both
 * servers, signs in, builds the activity, accepts the agreement, and waits until the app holds the
 * URL and the cloud module exists. Teardown stops both. Some tests drive the panel: openPlace and
 * tap wait on the panel's private isBusy flag, read by reflection. The others call the account's
 * list, download, create, delete and share-link methods directly, check that each returns 0, and
 * check the files on disk.
 */
package app.cloud;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppStart;
import app.cloud.server.LocalStorageServer;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ShadowStorageAccess;
import com.fx.app.ui.AppActivity;
import com.fx.module.cpdf.ConnectedPdfServer;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.cloud.CloudJobsTest.find;
import static app.cloud.CloudJobsTest.idleUntil;
import static app.cloud.CloudJobsTest.root;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "Cloud Docs" place (CmisCloudFileHandler over OpenCMIS' AtomPub binding) from the app's
 * start, signed in, with the service list entry "fcp_cmis_url" pointed at the local storage server's
 * CMIS repository: the place opens from its menu entry, and each job's result is read back on the
 * server's disk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class CloudDocumentsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    private LocalStorageServer storage;
    private ConnectedPdfServer services;
    private File disk;
    private CloudTaskPanel panel;

    private boolean listing() throws Exception {
        // Read by reflection because the flag is private; renaming it makes this throw
        // NoSuchFieldException.
        Field busy = CloudTaskPanel.class.getDeclaredField("isBusy");
        busy.setAccessible(true);
        return (Boolean) busy.get(panel);
    }

    private List<FileListItem> list(FileListItem folder) {
        List<FileListItem> items = new ArrayList<>();
        // listChildren fills items in place and returns 0 on success; it is called without a
        // context argument.
        assertEquals(0, panel.cloudDocsSource.account.listChildren(null, panel.cloudDocsSource, folder, items));
        return items;
    }

    /** The "Cloud Docs" entry of the places page: the place opens at its root and lists it. */
    private void openPlace() throws Exception {
        panel.currentItem.getContainer().performClick();
        // Waits until the listing ends with at least one item, so a place with an empty root would
        // never meet this condition; each test that opens the place puts an entry on disk first.
        idleUntil(() -> !listing() && !panel.selectedFiles.isEmpty());
    }

    /** A tap on a folder of the list shown (what the list's click handler does with a folder). */
    private void tap(String folder) throws Exception {
        // Makes the named folder of the current list the current directory, then navigates into
        // it.
        panel.fileListView.setCurrentDir(find(panel.selectedFiles, folder));
        panel.fileListView.navigate(false);
        idleUntil(() -> !listing());
    }

    @Before
    public void startSignedIn() throws Exception {
        // The server's folder sits under the JUnit temporary folder, which is removed after the
        // test.
        disk = tmp.newFolder("server");
        storage = LocalStorageServer.start(disk);
        services = new ConnectedPdfServer();
        // Registered before the app starts, so that the app's service configuration can pick up
        // the storage URL; the wait below blocks until it has.
        services.setUrl("fcp_cmis_url", storage.getBaseUrl());
        // Registers 1,048,576 blocks as total, free and available for "/", so free-space queries
        // return nonzero values.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        AppStart.newApp();
        AppStart.signIn(services.baseUrl(), "token-ann", "u-ann");
        Robolectric.buildActivity(AppActivity.class).setup();
        // Two seconds of main-looper time let the startup dialog appear before Agree is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Launcher.click("Agree");
        idleUntil(() -> storage.getBaseUrl().equals(ServiceConfigManager.getInstance().getServiceUrl("fcp_cmis_url")));
        idleUntil(() -> AppManager.getInstance().findModule("cloud") != null);
        // Every test uses this panel, which is found only after the module has been registered.
        panel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
    }

    @After
    public void stopServers() {
        storage.stop();
        services.stop();
    }

    @Test
    public void theCloudDocsEntryOpensThePlaceAndBrowsesItsFolders() throws Exception {
        new File(disk, "Docs").mkdir();
        Files.write(new File(disk, "Docs/a.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));

        openPlace();
        assertEquals("Zaltero Cloud Documents", panel.currentAccount.account.getName());
        assertEquals(6, find(panel.selectedFiles, "Docs").itemType);

        tap("Docs");
        // After the tap, the title shows the folder's name and the list holds only that folder's
        // single file.
        assertEquals("Docs", panel.titleText.getText().toString());
        assertEquals(1, panel.selectedFiles.size());
        // 8 is the length of "%PDF-1.4" in UTF-8, the bytes written above.
        assertEquals(8, find(panel.selectedFiles, "a.pdf").fileSize);
    }

    @Test
    public void downloadGivesTheServersBytes() throws Exception {
        byte[] content = "%PDF-1.4 cmis download".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(disk, "d.pdf").toPath(), content);
        File local = new File(tmp.getRoot(), "copy/d.pdf");
        final long[] last = new long[1];

        // The target's parent folder copy/ does not exist yet, so the download itself must create
        // it for the read below to succeed.
        assertEquals(0, panel.cloudDocsSource.account.downloadFile(panel.cloudDocsSource, find(list(root()), "d.pdf"),
                local.getPath(), (done, total) -> last[0] = done));
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        // The progress callback's last done value must equal the full size: "%PDF-1.4 cmis
        // download" is 22 bytes.
        assertEquals(content.length, last[0]);
    }

    @Test
    public void uploadPutsTheFileInTheFolderShown() throws Exception {
        new File(disk, "Work").mkdir();
        File local = tmp.newFile("up.pdf");
        Files.write(local.toPath(), "%PDF-1.4 cmis upload".getBytes(StandardCharsets.UTF_8));
        openPlace();
        tap("Work");

        // The upload goes to Work because the tap made it the current folder. The server file
        // appears asynchronously, so the test waits for it.
        panel.uploadLocalFile(local.getPath());
        File onServer = new File(disk, "Work/up.pdf");
        idleUntil(onServer::exists);
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(onServer.toPath()));
    }

    @Test
    public void createFolderMakesItOnTheServer() throws Exception {
        FileListItem parent = root();

        // createFolder2 both creates the folder on the server and updates the parent item that was
        // passed in.
        assertEquals(0, panel.cloudDocsSource.account.createFolder2(panel.cloudDocsSource, parent, "Reports"));
        assertTrue(new File(disk, "Reports").isDirectory());
        // the item given now holds the new folder's id
        assertEquals(parent.childName, find(list(root()), "Reports").childName);
    }

    @Test
    public void deleteRemovesAFileAndAFolderTree() throws Exception {
        new File(disk, "Old").mkdir();
        Files.write(new File(disk, "Old/inner.pdf").toPath(), new byte[3]);
        Files.write(new File(disk, "old.pdf").toPath(), new byte[3]);
        List<FileListItem> items = list(root());
        List<FileListItem> selection = new ArrayList<>();
        selection.add(find(items, "Old"));
        selection.add(find(items, "old.pdf"));

        // One call deletes a mixed selection, and the folder goes together with the file inside
        // it.
        assertEquals(0, panel.cloudDocsSource.account.deleteItems(panel.cloudDocsSource, selection));
        assertFalse(new File(disk, "Old").exists());
        assertFalse(new File(disk, "old.pdf").exists());
    }

    @Test
    public void shareLinkServesTheFile() throws Exception {
        byte[] content = "%PDF-1.4 cmis shared".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(disk, "s.pdf").toPath(), content);

        String link = panel.cloudDocsSource.account.getShareLink(panel.cloudDocsSource, find(list(root()), "s.pdf"));
        // The link points at the storage server and is fetched over plain HTTP, without the app.
        assertTrue(link.startsWith(storage.getBaseUrl()));
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    public void shareOnAFileRowSendsTheFile() throws Exception {
        byte[] content = "%PDF-1.4 cmis sent".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(disk, "s.pdf").toPath(), content);
        // The Files page is shown first, so the place's list is in the activity's window.
        Launcher.click("Files");
        openPlace();
        AppActivity activity = AppManager.getInstance().getActivity();
        View name = Launcher.findText(activity.getWindow().getDecorView(), "s.pdf");
        View row = name;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.nfb_item_func).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launcher.click(activity.getString(R.string.nui_share)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The choices are looked up in the window of the most recent dialog, the share dialog.
        View send = Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.nui_share_send_file));
        AppStart.assertOnScreen(send);
        AppStart.assertOnScreen(Launcher.findText(send.getRootView(), activity.getString(R.string.nui_share_getlink)));
        send.performClick();
        // the file is fetched, then handed to the system's share sheet
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Only the ending of the stream's URI is checked, not the bytes behind it.
        assertTrue(sent.getExtras().get(Intent.EXTRA_STREAM).toString().endsWith("s.pdf"));
    }
}
