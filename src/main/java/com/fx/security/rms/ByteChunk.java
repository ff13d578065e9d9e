/*
 * Mutable holder that groups a byte array with an int offset and an int length, all public.
 */
package com.fx.security.rms;

/**
 * 相当于结构体
 */
class ByteChunk {
    public byte[] data;

    public int offset;

    public int length;

}
