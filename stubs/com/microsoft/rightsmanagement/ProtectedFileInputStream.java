// Stand-in for the rights-management SDK (not on Maven Central): opens a file written by
// ProtectedFileOutputStream, acquires its policy for the user and decrypts the content.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class ProtectedFileInputStream extends FilterInputStream {
    private final UserPolicy policy;

    private ProtectedFileInputStream(InputStream in, UserPolicy policy) {
        super(in);
        this.policy = policy;
    }

    /**
     * authenticationCallback, consentCallback and flags are ignored, and no service is called; the
     * SDK asks authenticationCallback for an access token to acquire the licence from the
     * rights-management service.
     */
    public static IAsyncControl create(InputStream backingStream, String userId, AuthenticationRequestCallback authenticationCallback,
                                       ConsentCallback consentCallback, int flags, CreationCallback<ProtectedFileInputStream> callback) {
        try {
            DataInputStream in = new DataInputStream(backingStream);
            byte[] magic = new byte[StandInService.MAGIC.length];
            in.readFully(magic);
            if (!Arrays.equals(magic, StandInService.MAGIC)) {
                throw new ProtectionException("The content is not protected");
            }
            in.readUTF();
            byte[] licence = new byte[in.readInt()];
            in.readFully(licence);
            byte[] iv = new byte[16];
            in.readFully(iv);
            UserPolicy policy = StandInService.parse(licence, userId);
            Cipher cipher = StandInService.cipher(Cipher.DECRYPT_MODE, policy.contentKey, iv);
            callback.onSuccess(new ProtectedFileInputStream(new CipherInputStream(in, cipher), policy));
        } catch (ProtectionException e) {
            callback.onFailure(e);
        } catch (IOException e) {
            callback.onFailure(new ProtectionException("The content is not protected", e));
        }
        return StandInService.DONE;
    }

    public UserPolicy getUserPolicy() {
        return policy;
    }
}
