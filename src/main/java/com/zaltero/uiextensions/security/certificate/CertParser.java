package com.zaltero.uiextensions.security.certificate;

import com.zaltero.uiextensions.certificate.Pkcs12KeyStore;
import com.zaltero.uiextensions.certificate.X509NameReader;
import com.zaltero.uiextensions.security.CertificateDetails;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads certificate files: a public certificate (.cer, DER or PEM X.509) by path, a private one
 * (.pfx/.p12, PKCS#12) by path and password. Returns null when the file cannot be read.
 */
public class CertParser {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Details of a public certificate file, or null when it is not a readable X.509 certificate. */
    public CertificateDetails getCertDetails(String path) {
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            return toDetails(cert);
        } catch (Exception e) {
            return null;
        }
    }

    /** Details of the certificate in a PKCS#12 file opened with password, or null (wrong password, bad file). */
    public CertificateDetails getCertDetails(String path, String password) {
        if (path == null || password == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            Pkcs12KeyStore store = new Pkcs12KeyStore(in);
            store.load2(password);
            X509Certificate cert = store.getCertificate();
            store.clear();
            return cert == null ? null : toDetails(cert);
        } catch (Exception e) {
            return null;
        }
    }

    public static CertificateDetails toDetails(X509Certificate cert) {
        CertificateDetails details = new CertificateDetails();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        details.serialNumber = cert.getSerialNumber().toString(16).toUpperCase(Locale.US);
        String cn = X509NameReader.getCommonName(cert);
        details.name = cn != null && !cn.isEmpty() ? cn : cert.getSubjectX500Principal().getName();
        details.issuer = cert.getIssuerX500Principal().getName();
        details.startDate = format.format(cert.getNotBefore());
        details.expiringDate = format.format(cert.getNotAfter());
        details.email = X509NameReader.getEmail(cert);
        details.setKeyUsageFlags(cert.getKeyUsage());
        Date now = new Date();
        details.expired = now.after(cert.getNotAfter()) || now.before(cert.getNotBefore());
        return details;
    }
}
