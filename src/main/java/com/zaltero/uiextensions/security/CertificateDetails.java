package com.zaltero.uiextensions.security;

public class CertificateDetails {

    public Object keyUsage;

    public Object expired;

    public Object serialNumber;

    public Object name;

    public Object issuer;

    public Object startDate;

    public Object expiringDate;

    public Object email;
}
