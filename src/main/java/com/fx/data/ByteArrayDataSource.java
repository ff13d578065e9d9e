/*
 * Serves a private copy of a byte array to the SDK as a readable file, optionally capped at a
 * maximum size.
 */
package com.fx.data;

import androidx.annotation.NonNull;

public class ByteArrayDataSource extends BaseFileReader {
    byte[] data;
    int sizeLimit;

    public ByteArrayDataSource(@NonNull byte[] data, int maxSize) {
        this.sizeLimit = maxSize;
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    @Override
    public int getSize() {
        int size = 0;
        if (data != null) {
            size = data.length;
        }
        // A positive sizeLimit caps the size; for example, a limit of 10 over 50 bytes gives 10.
        // Zero or a negative limit means no cap, and a released source reports 0.
        return sizeLimit > 0 ? Math.min(sizeLimit, size) : size;
    }

    @Override
    public boolean readBlock(byte[] buffer, int offset, long size) {
        int total = getSize();
        // Rejects any request outside the capped size. With total 100, offset 90 and size 20, the
        // block would end at 110, so the call returns false. Accepted blocks are copied to the
        // start of buffer.
        if (!(offset >= 0 && offset < total && size > 0 && size <= total && offset + size <= total)) {
            return false;
        }
        if (data == null) {
            return false;
        }
        if (data != null) {
            System.arraycopy(data, offset, buffer, 0, (int) size);
        }
        return true;
    }

    @Override
    public void release() {
        data = null;
    }
}
