/*
 * Serves a file on disk to the SDK as a readable source through a read-only RandomAccessFile,
 * optionally capped at a maximum size. The file is opened in the constructor and reopened lazily
 * by getSize and readBlock, so reads still work after release has closed it. A failed open is only
 * printed and leaves file null.
 */
package com.fx.data;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource extends BaseFileReader {
    RandomAccessFile file;
    String path;
    int sizeLimit;

    public FileDataSource(@NonNull String path, int maxSize) {
        this.path = path;
        this.sizeLimit = maxSize;
        openFile();
    }

    public String getPath() {
        return path;
    }

    void openFile() {
        if (file == null) {
            try {
                file = new RandomAccessFile(path, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getSize() {
        openFile();
        int size = 0;
        if (file != null) {
            try {
                // The length is cast to int. An I/O error leaves size at 0, and readBlock then
                // rejects every request.
                size = (int) file.length();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sizeLimit > 0 ? Math.min(sizeLimit, size) : size;
    }

    @Override
    public boolean readBlock(byte[] buffer, int offset, long size) {
        openFile();
        int total = getSize();
        // Offset and offset+size must fall within the capped size. For example, a 1024 cap over a
        // 5000-byte file rejects offset 1000 with size 100, because the block would end at 1100.
        if (!(offset >= 0 && offset < total && size > 0 && size <= total && offset + size <= total)) {
            return false;
        }
        if (file == null) {
            return false;
        }
        if (file != null) {
            try {
                file.seek(offset);
                // Bytes are read into buffer starting at index 0 after the seek. An IOException
                // reports false.
                file.read(buffer, 0, (int) size);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void release() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
