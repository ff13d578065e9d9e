package com.fx.security.cert;

/**
 * What CertParser reads from an X.509 certificate, shown by the certificate list and detail dialogs.
 */
public class CertDetail {
    public boolean[] keyUsage;
    public boolean expired;
    public String issuer;
    public String serialNumber;
    public String startDate;
    public String expiringDate;
    public String email;
    public String name;
    public String commonName;
    public String uniqueId;
    public int usageBits;
    public String password;
}
