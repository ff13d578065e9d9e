/*
 * Lets the PDF library compute the document digest locally while the actual signing happens
 * remotely. startCalcDigest hashes the byte ranges the library passes in with SHA-256 and keeps
 * the result in a field, and getDigest hands that field back. sign sends the digest to
 * SignApiClient and returns the decoded reply as the signature bytes. Verification, certificate
 * checks and digest continuation return fixed values.
 */
package com.fx.module.esign;

import android.util.Base64;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.Signature;
import com.zaltero.sdk.pdf.SignatureCallback;
import com.fx.module.esign.api.SignApiClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestSignatureCallback extends SignatureCallback {

    /**
     * Written by startCalcDigest and read by getDigest, so it stays null until a digest run has
     * completed.
     */
    private byte[] digest;

    @Override
    public boolean isNeedPadData() {
        return false;
    }

    @Override
    public int verifySigState(byte[] pkcs7Content, byte[] pdfDigest, Object clientData) {
        return 1024;
    }

    @Override
    public int checkCertificateValidity(String reason, byte[] certificateDer, Object clientData) {
        return 0;
    }

    @Override
    public byte[] getDigest(Object clientData) {
        return digest;
    }

    @Override
    public int continueCalcDigest(Object clientData, PauseCallback pause) {
        return 2;
    }

    @Override
    public boolean startCalcDigest(FileReaderCallback file_reader, int[] fileRange, Signature signature, Object clientData) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            final int BLOCK_SIZE = 0x1000;
            byte[] bytes = new byte[BLOCK_SIZE];
            // fileRange holds (offset, length) pairs, each read in chunks of at most 4096 bytes; a
            // pair (0, 5000) is read as 4096 and then 904 bytes, and pairs of length zero are
            // skipped.
            for (int i = 0; i < fileRange.length; i+=2) {
                int byteSize = fileRange[i + 1];
                int offset = fileRange[i];
                if (byteSize == 0) continue;
                int currSize = 0;
                while (currSize < byteSize) {
                    int readSize = Math.min(byteSize - currSize, BLOCK_SIZE);
                    file_reader.readBlock(bytes, offset + currSize, readSize);
                    md.update(bytes, 0, readSize);
                    currSize += readSize;
                }
            }
            digest = md.digest();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public byte[] sign(byte[] digest, String digestMode, byte[] certificateDer, int entropy, Object clientData) {
        // Flag 0 is Base64.DEFAULT; the service receives the digest as text and answers with
        // Base64, which is decoded back to raw signature bytes.
        String digestStr = Base64.encodeToString(digest, 0);
        String signedDigest = SignApiClient.signDigest(digestStr);
        return Base64.decode(signedDigest, 0);
    }

    @Override
    public void release() {
    }
}
