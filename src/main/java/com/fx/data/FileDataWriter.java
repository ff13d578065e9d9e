/*
 * Writes SDK output blocks to a file opened in "rwd" mode, which writes every change to the file's
 * content synchronously to the device, so flush has nothing to do and reports success. If the file
 * can't be opened, the error is printed, getSize returns 0 and every write returns false. Unlike
 * the reader, it does not reopen the file after release.
 */
package com.fx.data;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataWriter extends BaseFileWriter {

    RandomAccessFile file;
    String path;

    public FileDataWriter(@NonNull String path) {
        this.path = path;
        try {
            file = new RandomAccessFile(path, "rwd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getSize() {
        int size = 0;
        if (file != null) {
            try {
                size = (int) file.length();
            } catch (IOException e) {

            }
        }
        return size;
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

    @Override
    public boolean writeBlock(byte[] pData, int offset, long size) {
        if (file == null) {
            return false;
        }
        try {
            // Seeking to the absolute offset lets blocks arrive in any order, and writing past the
            // current end extends the file.
            file.seek(offset);
            file.write(pData, 0, (int) size);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean flush() {
        return true;
    }
}
