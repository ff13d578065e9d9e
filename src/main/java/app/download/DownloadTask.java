/*
 * Uploads one local file to an FTP server on its own thread, using the host, port and credentials
 * fixed at construction. The worker connects and logs in, then stores the file in passive binary
 * mode and disconnects. It reports one final status to the listener's onDownloaded, together with
 * the elapsed milliseconds and the file.
 */
package app.download;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Sends a file to an FTP server (form submission by FTP). The outcome reaches the listener as
 * "FTP_CONNECT_FAIL", "FTP_UPLOAD_LOADING" (bytes sent so far), "FTP_UPLOAD_SUCCESS" or
 * "FTP_UPLOAD_FAIL".
 */
class DownloadTask {
    private final String host;
    private final int port;
    private final String user;
    private final String password;

    DownloadTask(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /**
     * Runs on a worker thread: connects, logs in and stores file under the remote name url.
     */
    void start(final String url, final File file, final Downloader.DownloadListener2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                FTPClient client = new FTPClient();
                try {
                    client.connect(host, port);
                    // A non-2xx greeting or a refused login counts as a connect failure, reported
                    // with 0 ms.
                    if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password)) {
                        listener.onDownloaded("FTP_CONNECT_FAIL", 0, file);
                        return;
                    }
                } catch (Exception e) {
                    listener.onDownloaded("FTP_CONNECT_FAIL", 0, file);
                    return;
                }
                boolean stored = false;
                try {
                    // Passive mode has the client open the data connection, and binary type stops
                    // ASCII line-ending translation of the file's bytes.
                    client.enterLocalPassiveMode();
                    client.setFileType(FTP.BINARY_FILE_TYPE);
                    InputStream in = new UploadProgressStream(new FileInputStream(file), listener, file);
                    // storeFile returns false when the server rejects the transfer.
                    stored = client.storeFile(url, in);
                    in.close();
                    client.logout();
                } catch (Exception e) {
                    stored = false;
                } finally {
                    // Disconnect errors are ignored so the result is still reported.
                    try {
                        client.disconnect();
                    } catch (Exception e) {
                    }
                }
                // The time counts from before connecting, so it includes connect and login.
                listener.onDownloaded(stored ? "FTP_UPLOAD_SUCCESS" : "FTP_UPLOAD_FAIL", System.currentTimeMillis() - start, file);
            }
        }).start();
    }
}
