package app.cloud;

import android.os.Looper;
import android.view.View;

import app.cloud.server.LocalStorageServer;
import app.document.StoragePaths;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ShadowStorageAccess;
import com.fx.app.ui.AppActivity;
import com.fx.module.syncfolder.SyncFolderConstants;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud jobs from the app's start against the local storage server (stubs/app/cloud/server):
 * a Box place is added through "Add place" on the Files tab, then each job runs through the
 * panel or the provider it hands the work to, and its result is read back on the server's disk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class CloudJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalStorageServer server;
    private File disk;
    private CloudTaskPanel panel;
    private AppActivity activity;

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until done holds, for at most 20 seconds. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    static FileListItem root() {
        FileListItem item = new FileListItem();
        item.path = "/";
        item.syncPath = "/";
        item.folder = "/";
        item.itemType = 6;
        return item;
    }

    static FileListItem find(List<FileListItem> items, String name) {
        for (FileListItem item : items) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Before
    public void startAppAndServer() throws Exception {
        // the app's start first: the first one in a JVM starts the loopback stand-ins, whose storage
        // would else take the places' address from this test's server
        app.AppStart.newApp();
        disk = tmp.newFolder("server");
        server = LocalStorageServer.start(disk);
        // free space the downloads check: 4 GB on every volume
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(2);
        Launcher.click("Agree");
        idle(2);
        panel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
        assertNotNull(panel);
    }

    /**
     * "Add place": the dialog's click handler signs in to the service and opens the new place, which
     * shows its folder once its first listing is done (the progress gone). Until then that listing
     * runs on a worker thread, on the provider the test goes on to use, and would outlast the test.
     */
    private CloudParams addPlace(String service) throws Exception {
        Launcher.click("Files");
        idle(1);
        View back = activity.findViewById(R.id.files_title_back);
        if (back != null && back.isShown()) {
            back.performClick();
            idle(1);
        }
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_add_place)));
        idle(1);
        View row = Launcher.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), service);
        app.AppStart.assertOnScreen(row);
        Launcher.click(service);
        return opened(service);
    }

    private CloudParams opened(String service) throws Exception {
        idleUntil(() -> panel.currentAccount != null && panel.currentAccount.account != null
                && panel.currentAccount.account.getName().equals(service)
                && (panel.progressDialog2 == null || !panel.progressDialog2.isShowing()) && !listing());
        return panel.currentAccount;
    }

    private boolean listing() throws Exception {
        Field busy = CloudTaskPanel.class.getDeclaredField("isBusy");
        busy.setAccessible(true);
        return (Boolean) busy.get(panel);
    }

    /**
     * Opens a folder as a tap on it does, and waits until its listing is shown. The panel runs one
     * listing at a time and drops a tap while one runs (the new place's first listing, or the one
     * before): the list fills on the worker thread, the panel is free once the main thread shows it.
     */
    private List<FileListItem> open(FileListItem folder) throws Exception {
        idleUntil(() -> !listing());
        panel.startDownload(folder);
        idleUntil(() -> !listing());
        return panel.selectedFiles;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the transfers queued here are not on the next start's device
        ((List<?>) app.AppStart.field(panel, "pendingTasks")).clear();
    }

    @Test
    public void browseListsTheServerFolder() throws Exception {
        addPlace("Box");
        new File(disk, "Docs").mkdir();
        Files.write(new File(disk, "Docs/a.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));

        FileListItem docs = find(open(root()), "Docs");
        assertEquals(6, docs.itemType);

        List<FileListItem> inDocs = open(docs);
        assertEquals(1, inDocs.size());
        assertEquals(8, find(inDocs, "a.pdf").fileSize);
    }

    @Test
    public void downloadOpensTheFileFromTheServer() throws Exception {
        addPlace("Box");
        byte[] content = "%PDF-1.4 download".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(disk, "d.pdf").toPath(), content);
        List<FileListItem> items = new ArrayList<>();
        CloudParams account = panel.currentAccount;
        assertEquals(0, account.account.listChildren(null, account, root(), items));
        FileListItem item = find(items, "d.pdf");

        panel.pathChangeListener.openItem(item);
        File local = new File(panel.buildItemPath(item));
        File plain = new File(tmp.getRoot(), "d-plain.pdf");
        // the cached copy is kept in the cloud-crypto form: once it is in place (not the plain download
        // before it), reading it back gives the server's bytes
        idleUntil(() -> local.exists() && com.fx.util.nativ.FmNativeUtil.decryptTmpFile(local.getPath(), plain.getPath()) == 0
                && Arrays.equals(content, Files.readAllBytes(plain.toPath())));
    }

    @Test
    public void uploadPutsThePickedFileOnTheServerAndListsItsTask() throws Exception {
        addPlace("Box");
        File local = new File(StoragePaths.getDownloadZalteroPath(), "up.pdf");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "%PDF-1.4 upload".getBytes(StandardCharsets.UTF_8));
        panel.fileListView.setCurrentDir(root());

        // the upload button's picker: the file's row, then Done
        activity.findViewById(R.id.id_cloud_topbar_upload_btn).performClick();
        idle(1);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        app.AppStart.assertOnScreen(Launcher.findText(picker, "up.pdf"));
        Launcher.click("up.pdf");
        Launcher.click(activity.getString(R.string.fx_string_done));
        File onServer = new File(disk, "up.pdf");
        // the upload's progress closes when its task is done
        idleUntil(() -> onServer.exists() && !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(onServer.toPath()));

        // the transfer list opens on downloads: none; the upload tab shows the upload's row alone
        activity.findViewById(R.id.id_cloud_topbar_task_btn).performClick();
        idle(1);
        View list = ((android.app.Dialog) app.AppStart.field(panel, "taskDialog")).getWindow().getDecorView();
        assertTrue(Launcher.findText(list, "No tasks").isShown());
        assertEquals(null, Launcher.findText(list, "up.pdf"));
        list.findViewById(R.id.tasklist_upload_btn).performClick();
        idle(1);
        app.AppStart.assertOnScreen(Launcher.findText(list, "up.pdf"));
        assertEquals(null, Launcher.findText(list, "No tasks"));
    }

    @Test
    public void twoUploadsAndTwoDownloadsInARowArriveWhole() throws Exception {
        app.convert.DownloadsProvider.files.clear();
        Robolectric.setupContentProvider(app.convert.DownloadsProvider.class, android.provider.MediaStore.AUTHORITY);
        byte[][] content = new byte[4][];
        for (int i = 0; i < 4; i++) {
            content[i] = ("%PDF-1.4 file " + i).getBytes(StandardCharsets.UTF_8);
        }
        Files.write(new File(disk, "d1.pdf").toPath(), content[2]);
        Files.write(new File(disk, "d2.pdf").toPath(), content[3]);
        addPlace("Box");
        File folder = new File(StoragePaths.getDownloadZalteroPath());
        folder.mkdirs();
        Files.write(new File(folder, "u1.pdf").toPath(), content[0]);
        Files.write(new File(folder, "u2.pdf").toPath(), content[1]);
        panel.fileListView.setCurrentDir(root());

        // the upload button's picker: both files, then Done
        activity.findViewById(R.id.id_cloud_topbar_upload_btn).performClick();
        idle(1);
        assertTrue(Launcher.click("u1.pdf"));
        assertTrue(Launcher.click("u2.pdf"));
        Launcher.click(activity.getString(R.string.fx_string_done));
        idleUntil(() -> Arrays.equals(content[0], read(new File(disk, "u1.pdf"))) && Arrays.equals(content[1], read(new File(disk, "u2.pdf"))));

        // select mode, both server files, Download: each lands in the downloads
        activity.findViewById(R.id.id_cloud_topbar_edit_btn).performClick();
        idle(1);
        assertTrue(Launcher.click("d1.pdf"));
        assertTrue(Launcher.click("d2.pdf"));
        activity.findViewById(R.id.id_cloud_bottombar_download_btn).performClick();
        idleUntil(() -> app.convert.DownloadsProvider.files.size() == 2
                && Arrays.equals(content[2], read(app.convert.DownloadsProvider.files.get(0)))
                && Arrays.equals(content[3], read(app.convert.DownloadsProvider.files.get(1))));
    }

    private static byte[] read(File file) throws Exception {
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    @Test
    public void createFolderRefusesAnEmptyNameAndCreatesANamedOne() throws Exception {
        addPlace("Box");
        panel.fileListView.setCurrentDir(root());
        ToolbarItem newFolder = new ToolbarItem(AppManager.getInstance().getContext());
        newFolder.setTag(12);
        panel.toolbarItemClickListener.onItemView(newFolder, new View(AppManager.getInstance().getContext()));
        idle(1);

        panel.errorDialog.getInputEditText().setText("  ");
        assertFalse(panel.errorDialog.getOkButton().isEnabled());
        panel.errorDialog.getInputEditText().setText("Reports");
        assertTrue(panel.errorDialog.getOkButton().isEnabled());
        panel.errorDialog.getOkButton().performClick();
        idleUntil(() -> new File(disk, "Reports").isDirectory());
        assertEquals(1, disk.list().length);
    }

    @Test
    public void deleteRemovesTheItemFromTheServer() throws Exception {
        addPlace("Box");
        Files.write(new File(disk, "old.pdf").toPath(), new byte[10]);
        List<FileListItem> items = new ArrayList<>();
        CloudParams account = panel.currentAccount;
        account.account.listChildren(null, account, root(), items);
        List<FileListItem> selection = new ArrayList<>();
        selection.add(find(items, "old.pdf"));

        assertEquals(0, account.account.deleteItems(account, selection));
        assertFalse(new File(disk, "old.pdf").exists());
    }

    @Test
    public void uploadOverASameNamedFileReplacesItOnlyOnceItArrives() throws Exception {
        addPlace("Box");
        File onServer = new File(disk, "same.pdf");
        Files.write(onServer.toPath(), "%PDF-1.4 kept".getBytes(StandardCharsets.UTF_8));
        CloudParams account = panel.currentAccount;
        // the picked file is gone when its upload runs: the upload fails and the server's file stays
        File local = new File(tmp.getRoot(), "same.pdf");
        assertTrue(account.account.uploadToFolder(null, account, root(), local.getPath(), null, 0) != 0);
        assertEquals("%PDF-1.4 kept", text(onServer));

        Files.write(local.toPath(), "%PDF-1.4 new".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, account.account.uploadToFolder(null, account, root(), local.getPath(), null, 0));
        assertEquals("%PDF-1.4 new", text(onServer));
    }

    @Test
    public void shareLinkServesTheFile() throws Exception {
        addPlace("Box");
        byte[] content = "%PDF-1.4 shared".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(disk, "s.pdf").toPath(), content);
        List<FileListItem> items = new ArrayList<>();
        CloudParams account = panel.currentAccount;
        account.account.listChildren(null, account, root(), items);

        String link = account.account.getShareLink(account, find(items, "s.pdf"));
        assertTrue(link.startsWith(server.getBaseUrl()));
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    public void transferProgressReachesTheFileSize() throws Exception {
        addPlace("Box");
        Files.write(new File(disk, "big.pdf").toPath(), new byte[200000]);
        List<FileListItem> items = new ArrayList<>();
        CloudParams account = panel.currentAccount;
        account.account.listChildren(null, account, root(), items);
        final long[] last = new long[2];
        File local = new File(tmp.getRoot(), "big-copy.pdf");

        assertEquals(0, account.account.downloadFile(account, find(items, "big.pdf"), local.getPath(), (done, total) -> {
            last[0] = done;
            last[1] = total;
        }));
        assertEquals(200000, last[0]);
        assertEquals(200000, last[1]);
        assertEquals(200000, local.length());
    }

    /**
     * Syncs the place's folder of this name by taps: its row, then the sync button of the folder
     * shown, and Cancel on the confirm that follows (the folder is added before it shows); waits
     * until its files are down and gives the synced folder's path in the store.
     */
    private String[] syncFolder(String name, int files) throws Exception {
        idleUntil(() -> !listing());
        assertTrue(Launcher.click(name));
        idleUntil(() -> !listing());
        activity.findViewById(R.id.id_cloud_topbar_sync_btn).performClick();
        idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_cancel)));
        String[] top = {SyncFolderManager.getInstance().getSyncItems(null).get(0).syncId};
        idleUntil(() -> SyncFolderManager.getInstance().getChildren(top).size() == files && synced(top));
        return top;
    }

    /** Whether the synced folder and everything below it is Done. */
    private static boolean synced(String[] top) {
        return SyncFolderManager.getInstance().getItem(top).status == SyncFolderConstants.SyncStatus.Done.ordinal();
    }

    /** The local copy of the synced folder's file of this name. */
    private static File synced(String[] top, String name) {
        for (SyncItem item : SyncFolderManager.getInstance().getChildren(top)) {
            if (item.displayName.equals(name)) {
                return new File(StoragePaths.getSyncedFoldersPath() + SyncFolderHelper.getTopLevelPath(item));
            }
        }
        return new File(name);
    }

    /** Whether the Files tab shows the synced folder's row with its synced mark, as the user sees its sync is over. */
    private boolean rowMarkedSynced() {
        View name = Launcher.findText(activity.getWindow().getDecorView(), "Synced");
        if (name == null) return false;
        android.widget.ImageView mark = ((View) name.getParent().getParent().getParent()).findViewById(R.id.nfd_item_sync_status_iv);
        return mark.isShown() && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.sync_done;
    }

    private static String text(File file) throws Exception {
        return new String(read(file), StandardCharsets.UTF_8);
    }

    @Test
    public void syncFolderTakesARemoteChangeDownAndALocalOneUp() throws Exception {
        new File(disk, "Synced").mkdir();
        File notes = new File(disk, "Synced/notes.pdf");
        File plan = new File(disk, "Synced/plan.pdf");
        Files.write(notes.toPath(), "v1".getBytes(StandardCharsets.UTF_8));
        Files.write(plan.toPath(), "p1".getBytes(StandardCharsets.UTF_8));
        addPlace("Box");
        String[] top = syncFolder("Synced", 2);
        assertEquals("v1", text(synced(top, "notes.pdf")));

        // the Files tab lists the synced folder with its status, and its files
        Launcher.click("Files");
        idle(1);
        Launcher.click(activity.getString(R.string.sync_folders));
        idle(1);
        View synced = Launcher.findText(activity.getWindow().getDecorView(), "Synced");
        app.AppStart.assertOnScreen(synced);
        View row = (View) synced.getParent().getParent().getParent();
        app.AppStart.assertOnScreen(row.findViewById(R.id.nfd_item_sync_status_iv));

        // notes.pdf changes here, plan.pdf changes and added.pdf comes on the storage: the
        // periodic check takes each its way, and neither change overwrites the other
        File local = synced(top, "notes.pdf");
        Files.write(local.toPath(), "v2 changed".getBytes(StandardCharsets.UTF_8));
        local.setLastModified(local.lastModified() + 5000);
        Files.write(plan.toPath(), "p2 on the storage".getBytes(StandardCharsets.UTF_8));
        plan.setLastModified(plan.lastModified() + 5000);
        Files.write(new File(disk, "Synced/added.pdf").toPath(), "a1".getBytes(StandardCharsets.UTF_8));
        SyncFolderManager.getInstance().checkAll();
        idleUntil(() -> text(notes).equals("v2 changed") && text(synced(top, "plan.pdf")).equals("p2 on the storage")
                && text(synced(top, "added.pdf")).equals("a1") && synced(top) && rowMarkedSynced());
        assertEquals("p2 on the storage", text(plan));
        assertEquals("v2 changed", text(local));

        // a later change on the storage comes down by the folder menu's Sync now
        Files.write(plan.toPath(), "p3 on the storage".getBytes(StandardCharsets.UTF_8));
        plan.setLastModified(plan.lastModified() + 5000);
        View folderRow = Launcher.findText(activity.getWindow().getDecorView(), "Synced");
        while (folderRow.findViewById(R.id.nfb_item_func) == null) folderRow = (View) folderRow.getParent();
        folderRow.findViewById(R.id.nfb_item_func).performClick();
        idle(1);
        app.AppStart.assertOnScreen(com.fx.module.account.AccountJobsTest.find(R.id.sync_more_start_ly));
        assertTrue(Launcher.click(activity.getString(R.string.sync_now)));
        idleUntil(() -> text(synced(top, "plan.pdf")).equals("p3 on the storage") && synced(top));

        // a tap beside the menu closes it, and the folder opens on its files
        AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
        Launcher.click("Synced");
        idle(1);
        app.AppStart.assertOnScreen(Launcher.findText(activity.getWindow().getDecorView(), "notes.pdf"));
        // plan.pdf's row shows the size of the copy that came down
        View planRow = Launcher.findText(activity.getWindow().getDecorView(), "plan.pdf");
        while (planRow.findViewById(R.id.nfb_item_finleinfo_tv) == null) planRow = (View) planRow.getParent();
        String info = ((android.widget.TextView) planRow.findViewById(R.id.nfb_item_finleinfo_tv)).getText().toString();
        assertTrue(info, info.endsWith(" " + "p3 on the storage".length() + "B"));
    }

    @Test
    public void syncingASyncedFolderAgainWarns() throws Exception {
        new File(disk, "Synced").mkdir();
        addPlace("Box");
        syncFolder("Synced", 0);

        activity.findViewById(R.id.id_cloud_topbar_sync_btn).performClick();
        idle(1);
        View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        app.AppStart.assertOnScreen(Launcher.findText(warning, activity.getString(R.string.sync_synchronized)));
    }

    @Test
    public void oneDrivePlaceBrowsesAndUploads() throws Exception {
        CloudParams account = addPlace("OneDrive");
        new File(disk, "Work").mkdir();
        File local = tmp.newFile("one.pdf");
        Files.write(local.toPath(), "%PDF-1.4 onedrive".getBytes(StandardCharsets.UTF_8));

        List<FileListItem> items = new ArrayList<>();
        assertEquals(0, account.account.listChildren(null, account, root(), items));
        FileListItem work = find(items, "Work");
        assertEquals(0, account.account.uploadToFolder(null, account, work, local.getPath(), null, 0));
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(new File(disk, "Work/one.pdf").toPath()));
    }

    @Test
    public void oneDriveDownloadAndListingCutOffByTheNetworkFail() throws Exception {
        CloudParams account = addPlace("OneDrive");
        Files.write(new File(disk, "far.pdf").toPath(), "%PDF-1.4 far".getBytes(StandardCharsets.UTF_8));
        List<FileListItem> items = new ArrayList<>();
        assertEquals(0, account.account.listChildren(null, account, root(), items));
        FileListItem far = find(items, "far.pdf");
        // the network is gone when the file is fetched: the download reports a failure, not success
        server.stop();
        File local = new File(tmp.getRoot(), "far.pdf");
        assertTrue(account.account.downloadFile(account, far, local.getPath(), null) != 0);
        // so does a listing of the OneDrive Business place, which the OneDrive provider makes
        CloudProvider business = (CloudProvider) AppManager.getInstance().findModule("OneDrive Business");
        assertTrue(business.listChildren(null, account, root(), items) != 0);
    }

    @Test
    public void dropboxPlaceBrowsesUploadsAndDownloads() throws Exception {
        panel.setTitleName("Dropbox");
        idle(1);
        // the sign-in page returns to the app: its activity resumes a second time
        android.content.Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(signIn);
        Robolectric.buildActivity(com.fx.module.cloud.provider.CloudDropBoxAuthAct.class, signIn)
                .setup().pause().resume();
        CloudParams account = opened("Dropbox");
        new File(disk, "Box of papers").mkdir();
        File local = tmp.newFile("drop.pdf");
        Files.write(local.toPath(), "%PDF-1.4 dropbox".getBytes(StandardCharsets.UTF_8));

        List<FileListItem> items = new ArrayList<>();
        assertEquals(0, account.account.listChildren(null, account, root(), items));
        FileListItem folder = find(items, "Box of papers");
        assertEquals(0, account.account.uploadToFolder(null, account, folder, local.getPath(), null, 0));
        assertTrue(new File(disk, "Box of papers/drop.pdf").exists());
        // sharing it a second time gives the link it has
        assertEquals(0, account.account.listChildren(null, account, folder, items));
        String link = account.account.getShareLink(account, find(items, "drop.pdf"));
        assertTrue(link.startsWith(server.getBaseUrl()));
        assertEquals(link, account.account.getShareLink(account, find(items, "drop.pdf")));

        // a file whose name has a plus sign comes down as itself
        byte[] content = "%PDF-1.4 plus".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(disk, "1+1.pdf").toPath(), content);
        assertEquals(0, account.account.listChildren(null, account, root(), items));
        File copy = new File(tmp.getRoot(), "plus.pdf");
        assertEquals(0, account.account.saveFile(activity, account, find(items, "1+1.pdf"), copy.getPath(), 0));
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void googleDrivePlaceBrowsesAndUploads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        panel.setTitleName("Google Drive");
        idle(1);
        // the account chooser answers with the chosen account
        android.content.Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        android.content.Intent chosen = new android.content.Intent()
                .putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "local.user@localhost");
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, chosen);
        CloudParams account = opened("Google Drive");
        new File(disk, "Drive docs").mkdir();
        Files.write(new File(disk, "old.pdf").toPath(), new byte[440]);
        File local = tmp.newFile("g.pdf");
        Files.write(local.toPath(), "%PDF-1.4 drive".getBytes(StandardCharsets.UTF_8));

        List<FileListItem> items = new ArrayList<>();
        assertEquals(0, account.account.listChildren(activity, account, root(), items));
        FileListItem folder = find(items, "Drive docs");
        assertEquals(0, account.account.uploadToFolder(activity, account, folder, local.getPath(), null, 0));
        assertTrue(new File(disk, "Drive docs/g.pdf").exists());

        // listed beside a folder, old.pdf's row shows its own size
        open(root());
        View row = Launcher.findText(activity.getWindow().getDecorView(), "old.pdf");
        while (row.findViewById(R.id.nfb_item_finleinfo_tv) == null) row = (View) row.getParent();
        assertTrue(((android.widget.TextView) row.findViewById(R.id.nfb_item_finleinfo_tv)).getText().toString().endsWith(" 440B"));
    }
}
