package app.cloud;

/**
 * Byte progress of one Box transfer: numBytes done out of totalBytes.
 */
public interface ProgressListener {
    void onProgressChanged(long numBytes, long totalBytes);
}
