package com.zaltero.uiextensions.security;

/**
 * What a certificate says about itself, as shown in the certificate list and detail dialogs.
 * keyUsage holds the X.509 key-usage bits: bit i set when KeyUsage[i] is true
 * (1 digital signature, 2 non-repudiation, 4 key encipherment, 8 data encipherment,
 * 0x10 key agreement, 0x20 certificate signing, 0x40 CRL signing).
 */
public class CertificateDetails {

    public int keyUsage;

    /** True when the key-usage extension is present at all (keyUsage may still be 0). */
    public boolean hasKeyUsage;

    public boolean expired;

    public String serialNumber;

    public String name;

    public String issuer;

    public String startDate;

    public String expiringDate;

    public String email;

    /** keyUsage as the X.509 flag array, or null when the certificate has no key-usage extension. */
    public boolean[] getKeyUsageFlags() {
        if (!hasKeyUsage) return null;
        boolean[] flags = new boolean[9];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = (keyUsage & (1 << i)) != 0;
        }
        return flags;
    }

    /** Sets keyUsage from the X.509 flag array (null: no extension). */
    public void setKeyUsageFlags(boolean[] flags) {
        hasKeyUsage = flags != null;
        keyUsage = 0;
        if (flags == null) return;
        for (int i = 0; i < flags.length && i < 31; i++) {
            if (flags[i]) keyUsage |= 1 << i;
        }
    }
}
