/*
 * Starts a download of a URL into a directory by handing the connection details to a new
 * DownloadTask, which reports to a listener.
 */
package app.download;

import java.io.File;

public class Downloader {
    public static void download(String host, int port, String user, String password, String url,
                                File dir, DownloadListener2 listener) {
        new DownloadTask(host, port, user, password).start(url, dir, listener);
    }

    /**
     * Callback given the directory path, time spent and directory when a download finishes.
     */
    public interface DownloadListener2 {
        void onDownloaded(String dirPath, long timeSpend, File dir);
    }
}
