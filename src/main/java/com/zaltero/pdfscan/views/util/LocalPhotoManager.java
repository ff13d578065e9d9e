package com.zaltero.pdfscan.views.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The gallery: the folders of pictures on the device's storage, and the pictures picked in the
 * album screens, which the camera screen then imports as pages.
 */
public class LocalPhotoManager {
    private static final int MAX_DEPTH = 5;
    private static LocalPhotoManager instance;
    private final List<AlbumFolder> folders = new ArrayList<>();
    private final List<AlbumItem> selected = new ArrayList<>();
    private String shownFolder;
    private boolean changed;
    private int maxCount = 5;

    private LocalPhotoManager() {
    }

    public static synchronized LocalPhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalPhotoManager();
        }
        return instance;
    }

    /** Looks for the folders of pictures off the main thread, then runs done on it. */
    public void loadFolders(final Activity activity, final Runnable done) {
        AppThreadManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                List<AlbumFolder> found = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), 0, found);
                synchronized (folders) {
                    folders.clear();
                    folders.addAll(found);
                }
                activity.runOnUiThread(done);
            }
        });
    }

    private void scan(File dir, int depth, List<AlbumFolder> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        AlbumFolder folder = new AlbumFolder(dir.getAbsolutePath(), dir.getName());
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(file, depth + 1, found);
                }
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|bmp|webp)")) {
                folder.getPhotos().add(new AlbumItem(file.getAbsolutePath()));
            }
        }
        if (!folder.getPhotos().isEmpty()) {
            found.add(folder);
        }
    }

    public List<AlbumFolder> getFolders() {
        synchronized (folders) {
            return new ArrayList<>(folders);
        }
    }

    /** The pictures of the folder at path, or null when no such folder was found. */
    public List<AlbumItem> getFolderPhotos(String path) {
        shownFolder = path;
        for (AlbumFolder folder : getFolders()) {
            if (folder.getPath().equals(path)) {
                return folder.getPhotos();
            }
        }
        return null;
    }

    /** The picked pictures; the album screens edit this list itself. */
    public List<AlbumItem> getSelectedPhotos() {
        return selected;
    }

    public List<AlbumItem> getSelectedList() {
        return selected;
    }

    /** How many picked pictures lie outside the folder shown last. */
    public int getAddedCount() {
        int count = 0;
        for (AlbumItem item : selected) {
            if (!new File(item.getPath()).getParent().equals(shownFolder)) {
                count++;
            }
        }
        return count;
    }

    /** Set when the picking is done, so the camera screen imports the picked pictures once. */
    public void setSelectionDone(boolean done) {
        changed = done;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Drops the picked pictures, as leaving the album without Done does. */
    public void clear() {
        selected.clear();
        changed = false;
    }
}
