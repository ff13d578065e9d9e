/*
 * Writes native output into a file opened in "rwd" mode, which makes the content of each write
 * reach storage synchronously. The reported size is the current file length.
 */
package com.zaltero.sdk.rms;

import androidx.annotation.NonNull;

import com.zaltero.sdk.common.fxcrt.FileWriterCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/*
 * RMS file writer callback implementation.
 */
class FileWriterCallbackImpl extends FileWriterCallback {
    private RandomAccessFile mRandomAccessFile;

    FileWriterCallbackImpl(@NonNull String path) {
        try {
            // On failure the handle stays null, so writeBlock returns false and getSize returns 0.
            mRandomAccessFile = new RandomAccessFile(path, "rwd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSize() {
        int file_size = 0;
        if (mRandomAccessFile != null) {
            try {
                file_size = (int) mRandomAccessFile.length();
            } catch (IOException e) {
                file_size = 0;
            }
        }
        return file_size;
    }

    @Override
    public void release() {
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean writeBlock(byte[] buffer, int offset, long size) {
        if (mRandomAccessFile == null) {
            return false;
        }
        try {
            // Writes size bytes from the start of buffer at file position offset. The file grows
            // if offset lies past its end.
            mRandomAccessFile.seek(offset);
            mRandomAccessFile.write(buffer, 0, (int) size);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean flush() {
        // Mode "rwd" already syncs content on each write, so there is nothing left to flush.
        return true;
    }
}
