// Stand-in for the rights-management SDK (not on Maven Central): decrypts content written by
// CustomProtectedOutputStream under the same policy.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class CustomProtectedInputStream extends FilterInputStream {
    private CustomProtectedInputStream(InputStream in) {
        super(in);
    }

    /**
     * contentLength is ignored here, so decryption runs to the end of backingStream; the SDK
     * treats it as the protected content's length.
     */
    public static IAsyncControl create(UserPolicy policy, InputStream backingStream, long contentLength,
                                       CreationCallback<CustomProtectedInputStream> callback) {
        try {
            byte[] iv = new byte[16];
            new DataInputStream(backingStream).readFully(iv);
            Cipher cipher = StandInService.cipher(Cipher.DECRYPT_MODE, policy.contentKey, iv);
            callback.onSuccess(new CustomProtectedInputStream(new CipherInputStream(backingStream, cipher)));
        } catch (ProtectionException e) {
            callback.onFailure(e);
        } catch (IOException e) {
            callback.onFailure(new ProtectionException("The content is not protected", e));
        }
        return StandInService.DONE;
    }
}
