package com.zaltero.uiextensions.security.certificate;

public class CertManager {
    public interface CertChangeListener {
    }
}
