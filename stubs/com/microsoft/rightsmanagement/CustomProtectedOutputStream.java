// Stand-in for the rights-management SDK (not on Maven Central): encrypts content under a known
// policy, without a licence header (IV, then AES ciphertext).
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class CustomProtectedOutputStream extends FilterOutputStream {
    private CustomProtectedOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * The callback runs before create returns, and the returned control cannot cancel; in the SDK,
     * creation completes asynchronously.
     */
    public static IAsyncControl create(OutputStream backingStream, UserPolicy policy, CreationCallback<CustomProtectedOutputStream> callback) {
        try {
            byte[] iv = StandInService.newIv();
            backingStream.write(iv);
            Cipher cipher = StandInService.cipher(Cipher.ENCRYPT_MODE, policy.contentKey, iv);
            callback.onSuccess(new CustomProtectedOutputStream(new CipherOutputStream(backingStream, cipher)));
        } catch (ProtectionException e) {
            callback.onFailure(e);
        } catch (IOException e) {
            callback.onFailure(new ProtectionException(e.getMessage(), e));
        }
        return StandInService.DONE;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
