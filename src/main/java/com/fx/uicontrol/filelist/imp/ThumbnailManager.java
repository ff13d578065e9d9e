/*
 * Produces small first-page thumbnails of PDF files. It looks first in a weak-reference memory
 * map, then in a PNG disk cache, and otherwise queues a render task. Tasks run one at a time:
 * runNextTask marks the manager busy and hands the next task to the app's main handler, and each
 * task, when done, sends message 1 to a main-looper Handler that clears busy and starts the next
 * one. Paths whose render failed, or did not finish, are kept in preferences and skipped
 * afterwards. The single instance is created lazily through a holder class.
 */
package com.fx.uicontrol.filelist.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fx.app.AppManager;
import com.fx.uicontrol.filelist.ThumbCallback;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

import app.annot.util.PdfDocUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.startup.ModuleRegistry;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailManager {

    /**
     * One queued render job. The pending queue uses equals to drop duplicates, so two tasks match
     * only when they share the same callback object and their paths are equal ignoring case, e.g.
     * "/Docs/A.pdf" and "/docs/a.pdf" with one callback.
     */
    class ThumbnailTask implements Runnable {
        private String path;
        private ThumbCallback callback;

        public ThumbnailTask(String path, ThumbCallback callback) {
            this.path = path;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || !(o instanceof ThumbnailTask)) return false;

            ThumbnailTask task = (ThumbnailTask)o;
            if (task.path == null || task.callback == null) return false;
            if (task.callback != this.callback) return false;
            return task.path.equalsIgnoreCase(this.path);
        }

        @Override
        public void run() {
            boolean success = false;
            Bitmap thumbnail = null;

            try {
                // The path is marked as failing before the render and unmarked only if renderPage
                // returns normally. A crash or an OutOfMemoryError during the render therefore
                // leaves it in preferences, and it is skipped on later launches.
                addErrorPath(path);
                // Paths ending in .ofd get type 3, for which renderPage returns null at once, so
                // they always end as failures. All other paths are rendered as PDF.
                int docType = path.toLowerCase().endsWith(".ofd") ? 3 : 1;
                thumbnail = renderPage(docType, path, 0);
                removeErrorPath(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (thumbnail != null) {
                success = true;
            }

            // On success both caches are filled. On failure the path is marked as failing and any
            // cached copy is purged, so getThumbnail will not serve it.
            if (success) {
                diskCache.put(thumbnail, path);
                memoryCache.put(path, new WeakReference<>(thumbnail));
            } else {
                addErrorPath(path);
                diskCache.remove(path);
                memoryCache.remove(path);
                if (thumbnail != null) thumbnail.recycle();
            }

            if (callback != null) {
                callback.onThumbReady(success, path);
            }

            // Message 1 makes the main-looper handler clear busy and start the next task. Without
            // it the queue stalls after this task.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Disk cache for thumbnail
     */
    class ThumbnailDiskCache {
        /**
         * Strips every separator, so "/sdcard/docs/a.pdf" becomes "sdcarddocsa.pdf.cache" inside
         * the cache folder.
         */
        private String cacheFileName(String path) {
            String filename = path.replace(File.separator, "");
            return filename + ".cache";
        }

        private File cacheDir() {
            File f = new File(StoragePaths.getCachePath(), "FMThumbnailCache");
            return f;
        }

        /**
         * 8 * 1024 * 1024 = 8,388,608 bytes. The cast on the first factor makes the product long
         * arithmetic.
         */
        private final static long MAX_CAPACITY = (long) 1024
                * 1024 * 8;

        /**
         * Returns true in every case, even after swallowing an exception. With forceClear it
         * empties the folder. Otherwise, once the folder exceeds MAX_CAPACITY, it sorts files
         * oldest-modified first and deletes those among the first 40% plus one whose names contain
         * ".cache"; for example, 50 files gives (int)(0.4*50+1) = 21.
         */
        private boolean trimCache(File directory, boolean forceClear) {
            try {
                if (forceClear) {
                    FileUtils2.clearDirectoryContents(directory, true);
                    return true;
                }
                File[] files = directory.listFiles();
                if (files == null) {
                    return true;
                }
                if (FileUtils2.getDirectorySize(directory.getPath()) <= MAX_CAPACITY) {
                    return true;
                }

                int files_count = files.length;
                double removeFactor = 0.4d;
                int removal_count = (int) (removeFactor * files_count + 1);
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        if (f1.lastModified() > f2.lastModified())
                            return 1;
                        else if (f1.lastModified() < f2.lastModified())
                            return -1;
                        return 0;
                    }
                });
                for (int i = 0; i < removal_count; i++) {
                    if (files[i].getName().contains(".cache")) {
                        files[i].delete();
                    }
                }
            } catch (Exception e) {
            }
            return true;
        }

        /**
         * Each read refreshes the modification time, so recently used thumbnails sort last in
         * trimCache and survive trimming. Failures are ignored.
         */
        private void touchFile(File f) {
            try {
                f.setLastModified(System.currentTimeMillis());
            } catch (Exception e) {
            }
        }

        public Bitmap get(String path) {
            if (path == null || path.equals("")) {
                return null;
            }
            File file = new File(cacheDir(), cacheFileName(path));
            if (file.exists()) {
                String absolutePath = file.getPath();
                Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                if (bitmap != null) {
                    touchFile(file);
                    return bitmap;
                } else {
                    // A file that no longer decodes is deleted, so the caller treats it as a miss
                    // and the page gets rendered again.
                    file.delete();
                }
            }
            return null;
        }

        public void remove(String path) {
            File file = new File(cacheDir(), cacheFileName(path));
            if (file.exists()) {
                file.delete();
            }
        }

        public void put(Bitmap bitmap, String path) {
            if (bitmap == null)
                return;
            if (path == null || path.equals("")) {
                return;
            }
            File dir = cacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Trimming happens before the write, so the folder can end above MAX_CAPACITY by the
            // size of the new file.
            if (FileUtils2.getDirectorySize(dir.getPath()) > MAX_CAPACITY) {
                trimCache(dir, false);
            }
            File file = new File(dir, cacheFileName(path));
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                busy = false;
                runNextTask();
            }
        }
    };

    /**
     * True from the moment a task is handed off until the handler receives its completion message.
     * While it is set, runNextTask starts nothing.
     */
    private boolean busy;
    private boolean paused;
    private ThumbnailDiskCache diskCache = new ThumbnailDiskCache();
    /**
     * Weak references let the garbage collector reclaim bitmaps. An entry whose bitmap was
     * collected counts as a miss, and the disk cache is tried next.
     */
    private Map<String, WeakReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, WeakReference<Bitmap>>();
    private Vector<ThumbnailTask> pendingTasks = new Vector<ThumbnailTask>();
    /**
     * An ordered list of failing paths whose positions match the preference keys path_0, path_1
     * and so on.
     */
    private ArrayList<String> errorPaths = new ArrayList<String>();
    /**
     * Thumbnail box size, which toPixels converts through ScreenUtils.dpToPx before rendering page
     * 0 into it.
     */
    private int thumbWidth = 58;
    private int thumbHeight = 80;

    /**
     * Returns null for docType 3, for a non-zero load error, or when parsing or rendering stops
     * short of e_Finished. The loops call resume until a job leaves e_ToBeContinued, so the whole
     * render happens on the calling thread.
     */
    private Bitmap renderPage(int docType, String path, int pageIndex) {
        if (docType == 3) {
            return null;
        }

        Bitmap bitmap = null;
        PDFPage lPage = null;
        try {
            if (PdfDocUtil.isFileValid(path)) {
                return null;
            }
            PDFDoc document = new PDFDoc(path);
            int lerr = document.load(null);
            if (lerr != 0) {
                return bitmap;
            }
            lPage = document.getPage(pageIndex);
            if (!lPage.isParsed()) {
                Progressive lprog = lPage.startParse(0, null, false);
                int lret = Progressive.e_ToBeContinued;
                while (lret == Progressive.e_ToBeContinued) {
                    lret = lprog.resume();
                }
                if (lret != Progressive.e_Finished) {
                    return null;
                }
            }
            bitmap = Bitmap.createBitmap(toPixels(thumbWidth), toPixels(thumbHeight),
                    Bitmap.Config.RGB_565);
            // The bitmap is filled with white first, so areas the page does not paint come out
            // white rather than black.
            bitmap.eraseColor(0xffffffff);
            try {
                Matrix2D smxRotateMatrix = lPage.getDisplayMatrix(0, 0, toPixels(thumbWidth), toPixels(thumbHeight), 0);
                Renderer lRender = new Renderer(bitmap, true);
                Progressive lProg = lRender.startRender(lPage, smxRotateMatrix,
                        null);
                int lSS = Progressive.e_ToBeContinued;
                while (lSS == Progressive.e_ToBeContinued) {
                    lSS = lProg.resume();
                }
                if (lSS != Progressive.e_Finished) {
                    return null;
                }
            } catch (PDFException e) {
                e.printStackTrace();
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Skips a task equal to one already waiting, so repeated requests for a queued path with the
     * same callback produce only one render.
     */
    private void enqueueTask(String path, ThumbCallback callback) {
        ThumbnailTask task = new ThumbnailTask(path, callback);
        if (!pendingTasks.contains(task)) {
            pendingTasks.add(task);
        }
    }

    private int toPixels(int dp) {
        return ScreenUtils.dpToPx(dp);
    }

    /**
     * The holder class is initialised on the first call, so the constructor and its preference
     * work run lazily and only once.
     */
    public static ThumbnailManager getInstance() {
        return ThumbnailManagerHolder.instance;
    }

    /**
     * Appends the path, then stores the new count and the path under key path_<index>. For
     * example, the third entry writes count 3 and key path_2.
     */
    void addErrorPath(String path) {
        errorPaths.add(path);
        AppManager.getInstance().getPreferences().putInt("FM_filethumbnail_draw", "FM_filethumbnail_errpath_count", errorPaths.size());
        String key = "path_" + (errorPaths.size() - 1);
        AppManager.getInstance().getPreferences().putString("FM_filethumbnail_draw", key, path);
    }

    /**
     * The method is synchronized, and the busy flag blocks a second start until the handler clears
     * it, so at most one task runs at a time. Tasks are taken first in, first out.
     */
    public synchronized void runNextTask() {
        if (busy || paused) return;
        if (pendingTasks.size() <= 0) return;

        busy = true;
        ThumbnailTask task = pendingTasks.remove(0);
        if (task != null) {
            AppManager.getInstance().getMainHandler().runOnUiThread(task);
        }
    }

    /**
     * Returns a bitmap at once only when it is cached. Otherwise it queues a render and returns
     * null, and the callback later reports the result; a following call then finds the bitmap in
     * memory. The checks run in this order: empty path, non-PDF according to ModuleRegistry, known
     * failing path (exact, case-sensitive match), memory cache, disk cache.
     */
    public synchronized Bitmap getThumbnail(String path, ThumbCallback callback) {
        if (path == null || path.length() == 0) {
            return null;
        }

        if (!ModuleRegistry.isPdfFile(path)) {
            return null;
        }

        if (errorPaths.contains(path)) {
            return null;
        }

        Bitmap bitmap = null;
        WeakReference<Bitmap> weakRef = memoryCache.get(path);
        if (weakRef != null) {
            bitmap = weakRef.get();
        }
        if (bitmap != null) { // from memory cache
            return bitmap;
        }

        bitmap = diskCache.get(path);
        if (bitmap != null) { // from disk cache
            // A disk hit is also stored in memory, so the next call skips decoding the PNG.
            weakRef = new WeakReference<Bitmap>(bitmap);
            memoryCache.put(path, weakRef);
            return bitmap;
        }

        // enqueue the thumbnail generation task.
        enqueueTask(path, callback);
        runNextTask();

        return bitmap;
    }

    /**
     * Rebuilds errorPaths from the stored count and the keys path_0 up to count minus one,
     * skipping empty values.
     */
    void loadErrorPaths() {
        int error_paths_count = AppManager.getInstance().getPreferences().getInt("FM_filethumbnail_draw", "FM_filethumbnail_errpath_count", 0);
        if (error_paths_count > 0) {
            for (int i = 0; i < error_paths_count; i++) {
                String key = "path_" + i;
                String value = AppManager.getInstance().getPreferences().getString("FM_filethumbnail_draw", key, "");
                if (!AppCommonUtil.isEmpty(value)) {
                    errorPaths.add(value);
                }
            }
        }
    }

    /**
     * Ignores its argument and drops the last entry, which is the one run has just added, since
     * tasks run one at a time. Only the count is rewritten, and the next addErrorPath overwrites
     * the leftover path_<n> value.
     */
    void removeErrorPath(String path) {
        if (errorPaths.size() > 0) {
            errorPaths.remove(errorPaths.size() - 1);
            AppManager.getInstance().getPreferences().putInt("FM_filethumbnail_draw", "FM_filethumbnail_errpath_count", errorPaths.size());
        }
    }

    /**
     * Clears both caches for the path, so a later getThumbnail renders it again unless the path is
     * marked as failing.
     */
    public synchronized void removeThumbnail(String path) {
        memoryCache.remove(path);
        diskCache.remove(path);
    }

    /**
     * The disk cache is force-cleared only while this preference flag is unset. The flag is then
     * set, so later constructions skip the wipe before they reload the failing paths.
     */
    private ThumbnailManager() {
        final String key = "FM_filethumbnail_cache_clea8";
        boolean had_cleared = AppManager.getInstance().getPreferences().getBoolean("FM_filethumbnail_draw", key, false);
        if (!had_cleared) {
            diskCache.trimCache(diskCache.cacheDir(), true);
            AppManager.getInstance().getPreferences().putBoolean("FM_filethumbnail_draw", key, true);
        }
        loadErrorPaths();
    }

    /* Inner SingletonHolder class */
    private static class ThumbnailManagerHolder {
        private static ThumbnailManager instance = new ThumbnailManager();
    }
}
