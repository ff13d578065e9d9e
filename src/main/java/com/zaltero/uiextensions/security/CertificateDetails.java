package com.zaltero.uiextensions.security;

public class CertificateDetails {
}
