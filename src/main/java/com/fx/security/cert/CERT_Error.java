package com.fx.security.cert;

/**
 * Result codes of certificate operations.
 */
public enum CERT_Error {
    Success,
    Failed
}
