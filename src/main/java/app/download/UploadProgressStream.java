/*
 * Wraps an upload InputStream, adding the counts returned by the read methods to a running total.
 * Each time more than 10 KB have accumulated since the last report, it sends that total to the
 * listener as an FTP_UPLOAD_LOADING event.
 */
package app.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class UploadProgressStream extends InputStream {
    private InputStream source;
    private long totalBytes;
    /**
     * Total at the last report, the baseline for the 10 KB threshold.
     */
    private long reportedBytes;
    private Downloader.DownloadListener2 listener;
    private File file;

    public UploadProgressStream(InputStream source, Downloader.DownloadListener2 listener, File file) {
        this.source = source;
        this.totalBytes = 0;
        this.reportedBytes = 0;
        this.listener = listener;
        this.file = file;
    }

    /**
     * Negative and zero returns add nothing, but the threshold is still checked; the value is
     * passed back to the caller unchanged.
     */
    private int countBytes(int read) {
        if (read > 0) {
            totalBytes += read;
        }
        reportedBytes = reportProgress(totalBytes, reportedBytes);
        return read;
    }

    // reports progress once more than 10 KB were read since the last report
    private long reportProgress(long totalBytes, long reportedBytes) {
        // Example: a total of 10240 sends nothing, while 10241 is reported and becomes the
        // baseline, so the next report needs a total above 20481.
        if (totalBytes - reportedBytes > 10 * 1024) {
            listener.onDownloaded("FTP_UPLOAD_LOADING", totalBytes, file);
            return totalBytes;
        }
        return reportedBytes;
    }

    @Override
    public void close() throws IOException {
        // super.close does nothing for a plain InputStream, so the wrapped stream is closed
        // explicitly.
        super.close();
        source.close();
    }

    @Override
    public int read() throws IOException {
        int read = source.read();
        return countBytes(read);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = source.read(buffer, offset, length);
        return countBytes(read);
    }
}
