package com.zaltero.uiextensions.security.certificate;

public class CertLoader {
}
