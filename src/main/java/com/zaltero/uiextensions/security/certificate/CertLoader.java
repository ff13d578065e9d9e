package com.zaltero.uiextensions.security.certificate;

public class CertLoader {

    public boolean isFinished() {
        return false;
    }

    public void stop() {
        // nothing to do
    }

    public void init(android.os.Handler handler, boolean flag) {
        // nothing to do
    }
}
