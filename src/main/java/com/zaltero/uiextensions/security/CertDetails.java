package com.zaltero.uiextensions.security;

public class CertDetails {

    public Object keyUsage;

    public Object expired;
}
