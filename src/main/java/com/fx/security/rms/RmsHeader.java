/*
 * A plain data holder for an RMS header's filter names, payload, keys, owner fields and license.
 */
package com.fx.security.rms;

class RmsHeader {
    String filter;
    String subFilter;
    byte[] data;
    int size;
    boolean valid;

    int version;
    int mode;
    int flags;
    String userKey;
    String userName;
    String ownerKey;
    String ownerName;

    String licenseId;
    String licenseData;
}
