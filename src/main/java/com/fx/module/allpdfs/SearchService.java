/*
 * Scans storage in the background each time the service is started: every start command queues a
 * message on a dedicated HandlerThread, and the handler walks the storage roots breadth first.
 * Each directory's matching files become one batch: a FileListItem array holding a folder header
 * (itemType 4) followed by the files sorted by name, dispatched to the "allpdfs_search_service"
 * action. handleStartCommand relies on the handler created in onCreate, and stopSelf(startId)
 * stops the service only after its latest request.
 */
package com.fx.module.allpdfs;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import com.fx.app.AppManager;
import com.fx.app.plat.FxService;
import com.fx.data.FmParams;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.StarredFolderStore;
import com.fx.util.log.AndroidLogger;

import app.document.StoragePaths;
import app.startup.EditionConfig;
import app.startup.ModuleRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchService extends FxService {
    private Looper looper;
    private SearchHandler handler;

    @Override
    public int handleStartCommand(Intent intent, int flags, int startId) {
        // The startId travels in arg1 so the handler can stop the service with it; START_STICKY
        // asks the system to recreate the service if it is killed.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        handler.sendMessage(msg);
        return START_STICKY;
    }

    void _scan() {
        AndroidLogger.debug("suyu", "~ _scan");
        List<String> volumes = StoragePaths.getStorageVolumes();
        if (volumes.size() == 0) {
            return;
        }
        try {
            List<File> folders = new ArrayList<>();
            // On API 30 and above the storage root is queued first; then every storage volume that
            // is a non-hidden directory is added.
            if (EditionConfig.SDK_VERSION >= Build.VERSION_CODES.R) {
                String path = StoragePaths.getRootPath();
                File f = new File(path);
                if (f.exists() && f.isDirectory()) {
                    folders.add(f);
                }
            }
            for (int i = 0; i < volumes.size(); i++) {
                String root = volumes.get(i);
                File f = new File(root);
                if (f.isHidden()) {
                    continue;
                }
                if (!f.isDirectory()) {
                    continue;
                }
                folders.add(f);
            }
            AndroidLogger.debug("suyu", "folders size: " + folders.size());
            ArrayList<File> pdfs = new ArrayList<>();
            // folders works as a FIFO queue: directories are taken from the front and
            // subdirectories are appended, giving breadth-first order. Hidden and unreadable
            // entries are skipped, and a file must have a name of at least 5 characters that
            // ModuleRegistry.isConvertibleFile accepts.
            while (folders.size() > 0) {
                File dir = folders.remove(0);
                AndroidLogger.debug("suyu", String.format("%s", dir.getPath()));
                File[] element = dir.listFiles();
                if (element == null || element.length == 0) {
                    continue;
                }
                // pdfs is reused for each directory and cleared here; reportFoundPdfs copies it
                // into a new array before the next clear.
                pdfs.clear();
                for (File p : element) {
                    if (p.isHidden()) {
                        continue;
                    }
                    if (!p.canRead()) {
                        continue;
                    }
                    if (p.isDirectory()) {
                        folders.add(p);
                        continue;
                    }
                    if (!p.isFile()) {
                        continue;
                    }
                    String name = p.getName();
                    if (name.length() < 5) {
                        continue;
                    }
                    if (!ModuleRegistry.isConvertibleFile(name)) {
                        continue;
                    }
                    pdfs.add(p);
                }
                AndroidLogger.debug("suyu", "find : " + pdfs.size());
                if (pdfs.size() > 0) {
                    reportFoundPdfs(dir, pdfs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: folder /x holding b.pdf and A.pdf yields a 3-slot array of header (path and name
     * /x), then A.pdf, then b.pdf, because names compare ignoring case. Each file item also
     * records its parent, size, modification time and StarredFolderStore tag.
     */
    void reportFoundPdfs(File folder, ArrayList<File> pdfs) {
        if (pdfs == null || pdfs.size() <= 0) {
            return;
        }
        FileListItem[] items = new FileListItem[pdfs.size() + 1];
        items[0] = new FileListItem();
        items[0].itemType = 4;
        items[0].path = folder.getPath();
        items[0].name = folder.getPath();
        Collections.sort(pdfs, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                try {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        int index = 0;
        for (int i = 0; i < pdfs.size(); i++) {
            File file = pdfs.get(i);
            ++index;
            items[index] = new FileListItem();
            items[index].itemType = 3;
            items[index].path = file.getPath();
            items[index].folder = file.getParent();
            items[index].name = file.getName();
            items[index].lastModified = file.lastModified();
            items[index].fileSize = file.length();
            items[index].thumbnailPath = StarredFolderStore.getTag(file.getPath());
        }
        FmParams params = new FmParams();
        params.setValue(1, items);
        AppManager.getInstance().getResourceManager().dispatch("allpdfs_search_service", params, null);
    }

    @Override
    public IBinder createBinder(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("ServiceStartAllPdfs", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        handler = new SearchHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread, so queued scans that have not started are
        // dropped.
        super.onDestroy();
        if (looper != null) {
            looper.quit();
        }
    }

    public final class SearchHandler extends Handler {
        public SearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            _scan();
            // Stop the service using the startId, so that we don't stop the service after handling other requests. 用于辨别是否是最后一次startService开启的service，如果是才会被停止。
            SearchService.this.stopSelf(msg.arg1);
        }
    }
}
