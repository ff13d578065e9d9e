/*
 * Holds one certificate file's path, names, issuer, state, permission bit mask, password, serial
 * and parsed CertDetail as public mutable fields. Two objects are equal only when their trusted
 * flags match and their filePath values are non-null and equal. hashCode comes from serialNumber,
 * so serialNumber must not be null.
 */
package com.fx.security.cert;

public class CertFileInfo {
    public String filePath;
    public String fileName;
    public String publisher;
    public String issuer;
    public int state;
    public int permissionFlags;
    public String serialNumber;
    public String password;
    public boolean trusted;
    public boolean encrypted;
    public CertDetail details;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CertFileInfo))
            return false;
        CertFileInfo info = (CertFileInfo) o;
        if (info.trusted != trusted) {
            return false;
        }
        // A null filePath makes the object unequal to everything, itself included.
        if (filePath == null) {
            return false;
        }

        return filePath.equals(info.filePath);
    }

    @Override
    public int hashCode() {
        return serialNumber.hashCode();
    }

    @Override
    public String toString() {
        String ret = "file path:" + filePath + "\n";
        ret += "file name:" + fileName + "\n";
        ret += "publisher:" + publisher + "\n";
        ret += "issuer:" + issuer + "\n";
        ret += "password:" + password + "\n";
        ret += "serial number:" + serialNumber;
        return ret;
    }
}
