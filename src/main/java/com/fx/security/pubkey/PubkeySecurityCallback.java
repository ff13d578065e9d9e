/*
 * Supplies decryption keys for certificate-encrypted documents. On the first request it asks
 * certManager to load certificates and keeps the first entry's file path and password. It reuses
 * them for later requests until resetCertState clears them. The key itself comes from an Envelope
 * built from the enveloped data.
 */
package com.fx.security.pubkey;

import com.zaltero.sdk.pdf.CertificateSecurityCallback;
import com.zaltero.sdk.pdf.Envelope;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

public class PubkeySecurityCallback extends CertificateSecurityCallback {

    CertManager certManager;
    private String certAlias;
    private byte[] certPassword;
    boolean certLookupDone;

    public PubkeySecurityCallback(CertManager certManager) {
        this.certManager = certManager;
    }

    void resetCertState() {
        certAlias = null;
        certPassword = null;
        certLookupDone = false;
    }

    @Override
    public byte[] getDecryptionKey(byte[] envelopedData) {
        if (AppManager.getInstance().getCurrentIndex() != 2) {
            return null;
        }
        if (AppManager.getInstance().getReadManager().isBlocked()) {
            return null;
        }

        if (certAlias == null && !certLookupDone) {
            AbstractResultCallback<Void, Void, Void> callback = new AbstractResultCallback<Void, Void, Void>() {
                @Override
                public void onResult(boolean success, Void para1, Void para2, Void para3) {
                    // A failed lookup sets certLookupDone, so later requests return null without
                    // prompting again; a successful one leaves it false.
                    certLookupDone = !success;
                }
            };
            certManager.loadCertificates(callback);

            // certList is read right after loadCertificates returns. A successful but empty list
            // leaves certAlias null and certLookupDone false, so the next request loads again.
            if (certManager.certList != null && certManager.certList.size() > 0) {
                certAlias = certManager.certList.get(0).filePath;
                certPassword = certManager.certList.get(0).password.getBytes();
            } else {
                certAlias = null;
                certPassword = null;
            }
        }

        byte[] decryptionKey = null;
        if (certAlias != null) {
            decryptionKey = new Envelope(envelopedData).getDecryptionKey(certAlias, certPassword);
        }
        return decryptionKey;
    }

    @Override
    public void release() {

    }

    @Override
    public int getSecurityType() {
        return super.getSecurityType();
    }
}
