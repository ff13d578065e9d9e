/*
 * Connects the PDF SDK's RMS security callback to the module's document helper and controller.
 * Decryption collects incoming chunks in a ByteArrayOutputStream context created by
 * startDecryptor, and finishDecryptor then runs the whole buffer through the helper in one call.
 * Encryption takes two steps: getEncryptedSize transforms the data, stores the result in
 * pendingKey and returns its length, and the next encryptData copies it into the destination only
 * if the sizes match. The RMS type decides whether a 4-byte big-endian length prefix is added
 * before encryption and stripped after decryption.
 */
package com.fx.security.rms;

import androidx.annotation.NonNull;

import com.zaltero.sdk.pdf.RMSSecurityCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class RmsCryptoCallback extends RMSSecurityCallback {
    /**
     * Every crypto operation reaches the document helper, scheme parameters and controller through
     * this module.
     */
    RmsModule handler;
    /**
     * When true, getEncryptedSize takes the RMS type from schemeParams.flags and transforms
     * through the controller instead of the document helper.
     */
    boolean fromOwner;

    RmsCryptoCallback(RmsModule host, boolean isOwner) {
        handler = host;
        fromOwner = isOwner;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isOwner(Object oCryptoCtx) {
        return handler.docHelper.isOwner();
    }

    @Override
    public int getUserPermissions(Object oCryptoCtx, int def) {
        // The SDK's default value def is ignored, and the helper's access flags are returned
        // unchanged.
        return handler.docHelper.getAccessFlags();
    }

    @Override
    public int getCipher(Object oCryptoCtx) {
        return 0;
    }

    @Override
    public byte[] getEncryptKey(Object oCryptoCtx) {
        return null;
    }

    @Override
    public byte[] decryptData(Object oCryptoCtx, byte[] encData) {
        // Null or empty chunks are skipped. The context must be the stream from startDecryptor, or
        // the cast fails. Null is returned because output is produced only in finishDecryptor.
        if (encData != null && encData.length != 0) {
            ByteArrayOutputStream stream = (ByteArrayOutputStream) oCryptoCtx;
            stream.write(encData, 0, encData.length);
        }
        return null;
    }

    /**
     * Holds the output of the last getEncryptedSize until encryptData consumes it. It is cleared
     * after one successful copy, so a second encryptData without a new size call returns false.
     */
    private byte[] pendingKey;

    @Override
    public boolean encryptData(Object oCryptoCtx, int key, int nOffset, byte[] srcData,
                               byte[] destData) {
        boolean result = false;
        if (srcData != null && srcData.length != 0 && pendingKey != null && pendingKey.length != 0) {
            // The destination must be exactly the length getEncryptedSize returned. On a mismatch
            // the pending bytes are kept and false is returned.
            if (destData.length == pendingKey.length) {
                System.arraycopy(pendingKey, 0, destData, 0, destData.length);
                pendingKey = null;
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads bytes[0..3] as a big-endian int and needs at least four bytes. Masking each shifted
     * byte stops sign extension, e.g. {0,0,1,0xFF} gives 511.
     */
    public static int bytesToInt(byte[] bytes) {
        int addr = bytes[3] & 0xFF;
        addr |= ((bytes[2] << 8) & 0xFF00);
        addr |= ((bytes[1] << 16) & 0xFF0000);
        addr |= ((bytes[0] << 24) & 0xFF000000);
        return addr;
    }

    /**
     * The inverse of bytesToInt: 511 becomes {0,0,1,0xFF}.
     */
    public static byte[] intToBytes(int ainput) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((ainput >> 24) & 0xFF);
        bytes[1] = (byte) ((ainput >> 16) & 0xFF);
        bytes[2] = (byte) ((ainput >> 8) & 0xFF);
        bytes[3] = (byte) (ainput & 0xFF);
        return bytes;
    }

    @Override
    public boolean releaseContext(Object oCryptoCtx) {
        return true;
    }

    @Override
    public Object createContext(String name, String value, String cryptedData) {
        return 123;
    }

    @Override
    public int getSecurityType() {
        return 5;
    }

    @Override
    public Object startDecryptor(Object oCryptoCtx, int key, int nOffset) {
        // Each decryption gets a new buffer, which decryptData appends to and finishDecryptor
        // reads and closes.
        return new ByteArrayOutputStream();
    }

    // strips the big-endian length prefix and trims the padding
    private byte[] microsoftDecryptData(@NonNull byte[] data){
        byte[] bRet = null;
        // Needs at least four bytes. For example, {0,0,0,3,a,b,c,p,p} gives sourceLen 3 and
        // returns {a,b,c}. A negative prefix, a prefix larger than the remainder, or a 4-byte
        // input returns null. A prefix equal to the remainder returns the remainder as is.
        int sourceLen = bytesToInt(new byte[]{data[0], data[1], data[2], data[3]});
        if(sourceLen >=0 && sourceLen <= data.length-4){
            int len = data.length-4;
            if(len > 0) {
                bRet = new byte[len];
                System.arraycopy(data, 4, bRet, 0, bRet.length);
                if(bRet.length - sourceLen > 0){
                    byte[] bRet2 = new byte[sourceLen];
                    System.arraycopy(bRet, 0, bRet2, 0, bRet2.length);
                    return bRet2;
                }
            }
        }
        return bRet;
    }

    @Override
    public byte[] finishDecryptor(Object oCryptoCtx) {
        byte[] rBytes = null;
        // Types 0 and 2 carry a length prefix and block padding.
        if(handler.docHelper.getRmsType() == 0 || handler.docHelper.getRmsType() == 2){
            ByteArrayOutputStream baos = (ByteArrayOutputStream) oCryptoCtx;
            byte[] bytes = baos.toByteArray();
            // Zero-pads the buffer up to a multiple of 16 bytes, e.g. 20 bytes become 32. Exact
            // multiples are passed unchanged.
            int n = baos.size()/16;
            if(baos.size()%16 != 0) {
                byte[] tbytes = new byte[(n+1) * 16];
                System.arraycopy(baos.toByteArray(), 0, tbytes, 0, baos.size());
                bytes = tbytes;
            }
            rBytes = handler.docHelper.encryptBytes(bytes);
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (rBytes != null && rBytes.length != 0)
                return microsoftDecryptData(rBytes);
            else
                return null;
        } else if(handler.docHelper.getRmsType() == 1 || handler.docHelper.getRmsType() == 3) {
            // Types 1 and 3 pass the buffer through with no padding or prefix handling.
            ByteArrayOutputStream baos = (ByteArrayOutputStream) oCryptoCtx;
            rBytes = handler.docHelper.encryptBytes(baos.toByteArray());
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (rBytes != null && rBytes.length != 0)
                return rBytes;
            else
                return null;
        }
        // Any other RMS type yields null.
        return null;
    }

    @Override
    public int getDecryptedSize(Object oCryptoCtx, int size) {
        return size;
    }

    @Override
    public int getEncryptedSize(Object oCryptoCtx, int key, int nOffset, byte[] data) {
        int size = 0;
        if (data != null && data.length != 0) {
            int rmsType = handler.docHelper.getRmsType();
            if(fromOwner)
                rmsType = handler.schemeParams.flags;
            byte[] bytes = null;
            // For example, 5 data bytes become a 9-byte array starting 0,0,0,5 before the
            // transform.
            if (rmsType == 0 || rmsType == 2){
                // prefix the data with its big-endian length
                byte[] bytes2 = new byte[data.length + 4];
                byte[] bTmp = intToBytes(data.length);
                bytes2[0] = bTmp[0];
                bytes2[1] = bTmp[1];
                bytes2[2] = bTmp[2];
                bytes2[3] = bTmp[3];
                System.arraycopy(data, 0, bytes2, 4, data.length);
                if (fromOwner) {
                    bytes = handler.rmsController.encryptStream(handler.schemeParams.size, bytes2);
                } else {
                    bytes = handler.docHelper.decryptBytes(bytes2);
                }
            }else if (rmsType == 1 || rmsType == 3){
                if(fromOwner) {
                    bytes = handler.rmsController.encryptStream(handler.schemeParams.size, data);
                } else {
                    bytes = handler.docHelper.decryptBytes(data);
                }
            }
            // A failed transform reports size 0 and leaves any earlier pendingKey in place.
            if(bytes == null) {
                return 0;
            }
            // The result is copied so encryptData can return it on the next call. The returned
            // length is the only destData size encryptData accepts.
            pendingKey = new byte[bytes.length];
            System.arraycopy(bytes, 0, pendingKey, 0, bytes.length);
            return pendingKey.length;
        }
        return size;
    }
}
