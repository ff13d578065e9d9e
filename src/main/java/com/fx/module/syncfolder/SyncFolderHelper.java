/*
 * Static helpers for folder sync. They copy a synced file into a temp location, decide from a
 * preference and the network state whether automatic sync may run, look up a cloud account from a
 * path's first two segments, check free disk space and hash files with SHA-256. Most path helpers
 * share one rule: an item path drops everything up to its second slash. The remainder is then
 * joined to the item's rootPath, which takes one of three forms: "/", empty, or any other prefix.
 */
package com.fx.module.syncfolder;

import android.os.StatFs;

import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;

import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.WebHelper;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class SyncFolderHelper {

    /**
     * The destination is built as the tmp root + filePath + separator + currentFolder, so filePath
     * becomes a directory under tmp; e.g. "a/b.pdf" with "x" gives the tmp root + "a/b.pdf/x". Any
     * existing destination is deleted before the copy, and its path is returned.
     */
    public static String copyToFolder(String filePath, String currentFolder) {
        File from = new File(StoragePaths.getSyncedFoldersPath() + filePath);
        File to = new File(StoragePaths.getSyncTmpPath() + filePath + File.separator + currentFolder);
        if (to.exists()) {
            to.delete();
        }

        FileUtils2.copyFile(from, to);
        return to.getPath();
    }

    public static boolean isSyncEnabled() {
        // Starts true, so config values other than 1, 2 and 3 leave sync allowed.
        boolean enabled = true;

        // 1 disables sync, 2 requires Wi-Fi, 3 requires any network
        int config =  AppManager.getInstance().getPreferenceKeys().getCloudSyncAuto();
        if (config == 1) {
            enabled = false;
        } else if (config == 2) {
            if (!WebHelper.isWifiConnected()) {
                enabled = false;
            }
        } else if (config == 3) {
            enabled = WebHelper.isNetworkAvailable();
        }

        return enabled;
    }

    public static boolean existsInCloud(String filePath) {
        CloudTaskPanel panel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
        // filePath needs at least one '/': its first two segments are the two lookup keys, and a
        // path without a slash makes arr[1] throw.
        String[] arr = filePath.split("/");
        return panel.findAccount2(arr[0], arr[1]) != null;
    }

    public static boolean hasEnoughSpace(long size) {
        StatFs stat = new StatFs(StoragePaths.getSyncedFoldersPath());
        long avail = stat.getAvailableBytes();

        AndroidLogger.debug( "alexr", String.format("syncFolder: free space -> %d G", (int)(avail / (1024 * 1024 * 1024))));

        // Integer division truncates, so at least 3 GiB must remain after size. 5 GiB free minus
        // 2.5 GiB leaves 2.5, truncated to 2, which fails; exactly 3 GiB left passes.
        boolean rv = (avail - size) / (1024 * 1024 * 1024) > 2;
        return rv;
    }

    public static String generateRandomId() {
        // Math.random() is in [0, 1), so x lies between 0 and 999,999,999 and fits in an int; the
        // string is not padded, so it has one to nine digits.
        int x = (int) (Math.random() * 1000000000);
        return "" + x;
    }

    public static String getRemotePath(SyncItem syncItem) {
        // Two indexOf calls find the second slash; with fewer than two slashes k ends at -1 and
        // the whole path is kept. For "a/b/docs/f.pdf" the remainder is "docs/f.pdf". A rootPath
        // of "/" gives "/docs/f.pdf". An empty rootPath also drops the next segment, giving
        // "/f.pdf", or "/" if there is none. Any other rootPath is prefixed as is, with no
        // separator added. rootPath must be non-null because equals runs before the empty check.
        int k = syncItem.path.indexOf("/");
        k = syncItem.path.indexOf("/", k + 1);

        String path = syncItem.path.substring(k + 1);

        if (syncItem.rootPath.equals("/")) {
            path = File.separator + path;
        } else if (AppCommonUtil.isEmpty(syncItem.rootPath)) {
            k = path.indexOf("/");
            if (k == -1) {
                path = "/";
            } else {
                path = path.substring(k);
            }
        } else {
            path = syncItem.rootPath + path;
        }
        return path;
    }

    /**
     * Same steps as getRemotePath, applied to namePath instead of path.
     */
    public static String getLocalPath(SyncItem syncItem) {
        int k = syncItem.namePath.indexOf("/");
        k = syncItem.namePath.indexOf("/", k + 1);

        String path = syncItem.namePath.substring(k + 1);

        if (syncItem.rootPath.equals("/")) {
            path = File.separator + path;
        } else if (AppCommonUtil.isEmpty(syncItem.rootPath)) {
            k = path.indexOf("/");
            if (k == -1) {
                path = "/";
            } else {
                path = path.substring(k);
            }
        } else {
            path = syncItem.rootPath + path;
        }
        return path;
    }

    /**
     * Keeps the first two segments as root, so path needs at least two slashes or substring
     * throws. For "a/b/docs/f.pdf": rootPath "/" returns "/a/b/docs/f.pdf"; an empty rootPath
     * skips the next segment, giving "/a/b/f.pdf", or "/a/b" when no slash follows; rootPath "R/"
     * replaces the joining slash, giving "/a/bR/docs/f.pdf".
     */
    public static String getTopLevelPath(SyncItem syncItem) {
        if (syncItem.rootPath.equals("/")) {
            return File.separator + syncItem.path;
        } else {
            String slash = "/";
            int p1 = syncItem.path.indexOf("/");
            int p2 = syncItem.path.indexOf("/", p1 + 1);
            String root = syncItem.path.substring(0, p2);

            if (AppCommonUtil.isEmpty(syncItem.rootPath)) {
                p2 = syncItem.path.indexOf("/", p2 + 1);
            } else {
                slash = syncItem.rootPath;
            }

            // Only the empty-rootPath branch can reach -1 here; otherwise p2 is still the second
            // slash already used by substring.
            if (p2 < 0) {
                return File.separator + root;
            }

            return File.separator + root + slash + syncItem.path.substring(p2 + 1);
        }
    }

    /**
     * Same logic as getTopLevelPath, with rootPath and path passed in directly.
     */
    public static String getTopLevelPathOf(String rootPath, String path) {
        if (rootPath.equals("/")) {
            return File.separator + path;
        } else {
            String slash = "/";
            int p1 = path.indexOf("/");
            int p2 = path.indexOf("/", p1 + 1);
            String root = path.substring(0, p2);

            if (AppCommonUtil.isEmpty(rootPath)) {
                p2 = path.indexOf("/", p2 + 1);
            } else {
                slash = rootPath;
            }

            if (p2 < 0) {
                return File.separator + root;
            }

            return File.separator + root + slash + path.substring(p2 + 1);
        }
    }

    /**
     * Hashes the file in 1024-byte chunks and returns 64 lowercase hex characters. If opening,
     * reading or getting the digest fails, the error is printed and an empty string is returned.
     */
    public static String computeSha256(File file) {

        MessageDigest md;
        try (FileInputStream fis = new FileInputStream(file)) {
            md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] b = md.digest();
            String tmp = null;
            StringBuilder hexStr = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                tmp = (Integer.toHexString(b[i] & 0XFF));
                // toHexString drops the leading zero, so 0x0A becomes "a" and is padded to "0a" to
                // keep two characters per byte.
                if (tmp.length() == 1) {
                    hexStr.append("0").append(tmp);
                } else {
                    hexStr.append(tmp);
                }
            }
            return hexStr.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Returns "/" plus the path up to its second slash, e.g. "/a/b" for "a/b/docs"; a path with
     * fewer than two slashes makes substring throw.
     */
    public static String getRootFolder(SyncItem syncItem) {
        int k = syncItem.path.indexOf("/");
        k = syncItem.path.indexOf("/", k + 1);

        return File.separator + syncItem.path.substring(0, k);
    }

    public static String stripRootSegments(String filePath) {
        if (AppCommonUtil.isEmpty(filePath)) {
            return filePath;
        }

        // Unlike getRemotePath, a path whose first slash is at index 0, or that lacks a second
        // slash, yields "": "/a/b" and "a/b" both give "", while "a/b/c/d" gives "c/d".
        int i = filePath.indexOf("/");
        if (i < 1) {
            return "";
        }

        i = filePath.indexOf("/", i + 1);
        if (i < 1) {
            return "";
        }

        return filePath.substring(i + 1);
    }
}
