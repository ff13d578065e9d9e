/*
 * Reads an X.509 certificate and copies its serial, issuer, names, email, validity dates, expiry
 * state and key usage into a CertDetail. The certificate comes either from a plain certificate
 * file or from a password-protected store read through PfxKeyStore. All three public entry points
 * go through fillDetails. parse fills an object the caller supplies, while the two loaders create
 * one and return null when opening or decoding fails; errors are printed rather than thrown.
 */
package com.fx.security.cert;

import android.text.TextUtils;

import com.zaltero.uiextensions.utils.AppUtil;
import app.util.AppCommonUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

public class CertParser {
    private void fillDetails(X509Certificate cert, CertDetail details) {
        details.commonName = CertificateNames.getCommonName(cert);

        // Hex in lower case without leading zeros, so serial 255 becomes ff.
        details.serialNumber = cert.getSerialNumber().toString(16);
        details.issuer = cert.getIssuerX500Principal().getName();
        details.email = CertificateNames.getIdentityName(cert);
        details.startDate = AppCommonUtil.formatDate(cert.getNotBefore());
        details.expiringDate = AppCommonUtil.formatDate(cert.getNotAfter());
        details.uniqueId = "";
        // Each bit of the issuer unique ID is appended as the word true or false, so {true, false}
        // yields truefalse; without an issuer unique ID the field stays empty.
        boolean[] id = cert.getIssuerUniqueID();
        if (id != null) {
            for (int m = 0; m < id.length; m++) {
                details.uniqueId += id[m];
            }
        }

        try {
            // Only expiry sets expired to true; a not-yet-valid certificate sets it false, and a
            // currently valid one leaves it untouched.
            cert.checkValidity();
        } catch (CertificateExpiredException e) {
            details.expired = true;
        } catch (CertificateNotYetValidException ex) {
            details.expired = false;
        }
        details.password = "XXXX";
        details.keyUsage = cert.getKeyUsage();
        String SelfAlgorithmOID = "";
        if (details.keyUsage != null) {
            for (int k = 0; k < details.keyUsage.length; k++) {
                SelfAlgorithmOID += (details.keyUsage[k] ? 1 : 0) + " ";
            }
        }

        StringBuilder builder = new StringBuilder();
        // The name is the subject's CN value plus, when an E entry is present, the mail wrapped as
        // " <mail> " with a trailing space.
        builder.append(AppUtil.getEntryName(cert.getSubjectDN().getName(), "CN="));
        String mail = AppUtil.getEntryName(cert.getSubjectDN().getName(), "E=");
        if (!TextUtils.isEmpty(mail)) {
            builder.append(" <");
            builder.append(mail);
            builder.append("> ");
        }
        details.name = builder.toString();
        // Bit i is set when key-usage entry i is true, so digitalSignature (index 0) plus
        // keyEncipherment (index 2) gives 1 + 4 = 5; a certificate without the key-usage extension
        // gives 0.
        int usageBits = 0;
        if (details.keyUsage != null) {
            for (int i = 0; i < details.keyUsage.length; i++) {
                if (details.keyUsage[i]) {
                    usageBits |= (1 << i);
                }
            }
        }
        details.usageBits = usageBits;
    }

    public void parse(X509Certificate cert, CertDetail details) {
        // Failures are only printed, so details may be left partly filled if fillDetails stops
        // midway.
        try {
            fillDetails(cert, details);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public CertDetail loadFromFile(String path) {
        CertDetail details = null;
        try {
            InputStream in = null;
            // The finally closes the stream even when decoding throws. The outer catch then
            // returns null, or a partly filled object if fillDetails itself failed after details
            // was created.
            try {
                in = new FileInputStream(path);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                X509Certificate x509Cert = (X509Certificate) factory.generateCertificate(in);
                details = new CertDetail();
                fillDetails(x509Cert, details);
            } finally {
                if (in != null)
                    in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    public CERT_Error getErrorCode(int id) {
        HashMap<Integer, CERT_Error> items = new HashMap<Integer, CERT_Error>();
        // Returns Success whatever the id.
        return CERT_Error.Success;
    }

    public CertDetail loadWithPassword(String path, String password) {
        CertDetail details = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            PfxKeyStore pfx = new PfxKeyStore(in);
            // The store is loaded with the password before the certificate is read from it, and it
            // is cleared only after the certificate's fields have been copied.
            pfx.load3(password);
            X509Certificate cert = pfx.getCertificate();
            details = new CertDetail();
            fillDetails(cert, details);
            pfx.clear();
            in.close();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } catch (CertificateParsingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

}
