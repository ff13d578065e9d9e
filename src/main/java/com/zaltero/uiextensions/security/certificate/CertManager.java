package com.zaltero.uiextensions.security.certificate;

public class CertManager {
    public interface CertChangeListener {
    

        void onCertChanged();

        void onCertCleared();

}

    public void showCertDetail(com.zaltero.uiextensions.security.certificate.CertInfo certInfo) {
        // nothing to do
    }

    public void openPrivateCert(com.zaltero.uiextensions.security.certificate.CertInfo certInfo, Object object) {
        // nothing to do
    }

    public Object getCertParser() {
        return null;
    }

    public Object getCertStore() {
        return null;
    }
}
