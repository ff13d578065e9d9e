package com.fx.security.cert;

/**
 * What the certificate list dialog needs from its owner: parsing, the stored certificate records,
 * opening a password-protected certificate and showing a certificate's details.
 */
public interface CertHandler {
    CertParser getCertParser();

    CertStore getCertStore();

    void openCert(CertFileInfo info, CertListDialog.ResultCallback callback);

    void showCertDetail(CertFileInfo info);
}
