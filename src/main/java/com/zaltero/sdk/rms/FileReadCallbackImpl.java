/*
 * Supplies bytes to native readers from either a private copy of a byte array or a read-only file,
 * with mOffset capping the reported size. readBlock checks every request against getSize before
 * copying, and release drops the buffer and closes the file.
 */
package com.zaltero.sdk.rms;

import androidx.annotation.NonNull;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/*
 * File reader callback backed by a byte array or a file.
 */
class FileReadCallbackImpl extends FileReaderCallback {
    private byte[] mBuffer;
    private int mOffset;
    private RandomAccessFile mRandomAccessFile;

    /**
     * If the file cannot be opened, the exception is only printed and mRandomAccessFile stays
     * null, so getSize returns 0 and every readBlock fails.
     */
    FileReadCallbackImpl(@NonNull String path, int offset) {
        mOffset = offset;
        try {
            mRandomAccessFile = new RandomAccessFile(path, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    FileReadCallbackImpl(@NonNull byte[] buffer, int offset) {
        mOffset = offset;
        // Copies the caller's array so later changes to it do not alter what is read.
        mBuffer = new byte[buffer.length];
        System.arraycopy(buffer, 0, mBuffer, 0, buffer.length);
    }

    @Override
    public int getSize() {
        int file_size = 0;
        if (mBuffer != null) {
            file_size = mBuffer.length;
        } else if (mRandomAccessFile != null) {
            try {
                file_size = (int) mRandomAccessFile.length();
            } catch (IOException e) {
                file_size = 0;
            }
        }
        // The size is the smaller of mOffset and the real length. With a 1000-byte source and
        // offset 200 it reports 200, so reads are confined to the first 200 bytes.
        return Math.min(mOffset, file_size);
    }

    @Override
    public boolean readBlock(byte[] buffer, int offset, long size) {
        // With a size of 200, offset 150 and size 50 pass, while offset 150 and size 60 fail
        // because 210 exceeds 200. The sum is computed as a long, so it cannot wrap.
        if (offset < 0 || offset >= getSize() || size <= 0 || size > getSize() || offset + size > getSize()) {
            return false;
        }

        if (mBuffer != null) {
            System.arraycopy(mBuffer, offset, buffer, 0, (int) size);
        } else if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.seek(offset);
                mRandomAccessFile.read(buffer, 0, (int) size);
            } catch (IOException e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        mBuffer = null;
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
