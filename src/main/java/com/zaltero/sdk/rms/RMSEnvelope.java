/*
 * Plain holder for a publish license and the permission and block-size values passed to beginRms.
 */
package com.zaltero.sdk.rms;

class RMSEnvelope {
    public byte[] publishLicense;
    public int permission;
    public int blockSize;
}
