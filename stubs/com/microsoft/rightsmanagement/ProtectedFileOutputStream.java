// Stand-in for the rights-management SDK (not on Maven Central): writes a protected file, i.e. a
// header with the publishing licence, then the content encrypted with the policy's content key.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class ProtectedFileOutputStream extends FilterOutputStream {
    private ProtectedFileOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * The header after MAGIC is this stub's own layout, not the SDK's protected-file format, so
     * only this stub's ProtectedFileInputStream reads what it writes.
     */
    public static IAsyncControl create(OutputStream backingStream, UserPolicy policy, String originalFileExtension,
                                       CreationCallback<ProtectedFileOutputStream> callback) {
        try {
            if (policy == null) throw new ProtectionException("No policy");
            byte[] licence = policy.getSerializedLicense();
            byte[] iv = StandInService.newIv();
            DataOutputStream header = new DataOutputStream(backingStream);
            header.write(StandInService.MAGIC);
            header.writeUTF(originalFileExtension == null ? "" : originalFileExtension);
            header.writeInt(licence.length);
            header.write(licence);
            header.write(iv);
            header.flush();
            Cipher cipher = StandInService.cipher(Cipher.ENCRYPT_MODE, policy.contentKey, iv);
            callback.onSuccess(new ProtectedFileOutputStream(new CipherOutputStream(backingStream, cipher)));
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
