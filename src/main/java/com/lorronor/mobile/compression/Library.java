/*
 * Registers the compression SDK license. Loading the class first runs
 * CompressionNativeLoader.load. initialize then sends the package name and both keys to
 * ScanEngine.registerLicense and converts the integer result into a LicenseState. Unless the state
 * is valid or trial, it throws a RuntimeException carrying the matching message.
 */
package com.lorronor.mobile.compression;

import com.pellenia.android.appframework.ScanEngine;

import android.app.Application;

public class Library {

    static {
        CompressionNativeLoader.load();
    }

    private Library() {
    }

    public static void initialize(Application app, long key1, long key2) {
        String packageName = app.getApplicationContext().getPackageName();
        int registerResult = registerMobileCompressionSdkLicense_native(packageName, key1, key2);
        RuntimeException e = licenseException(parseLicenseCode(registerResult));
        if (e != null) {
            throw e;
        }
    }

    private static int registerMobileCompressionSdkLicense_native(String appId, long key1, long key2) { return ScanEngine.registerLicense(appId, key1, key2); }

    private enum LicenseState {
        LicenseValid,
        LicenseTrial,
        LicenseInvalid,
        LicenseExpired,
        LicenseNone
    }

    /**
     * Codes 0 to 3 map directly, and any other code falls back to invalid. For example, -1 or 7
     * both become LicenseInvalid.
     */
    private static LicenseState parseLicenseCode(int registerResult) {
        LicenseState licenseState;
        switch (registerResult) {
            case 0:
                licenseState = LicenseState.LicenseValid;
                break;
            case 1:
                licenseState = LicenseState.LicenseTrial;
                break;
            case 2:
                licenseState = LicenseState.LicenseInvalid;
                break;
            case 3:
                licenseState = LicenseState.LicenseExpired;
                break;
            default:
                licenseState = LicenseState.LicenseInvalid;
        }
        return licenseState;
    }

    /**
     * A null result means no error, so trial licenses pass like valid ones. Expired licenses get
     * their own message.
     */
    private static RuntimeException licenseException(LicenseState licenseState) {
        switch (licenseState) {
            case LicenseValid:
            case LicenseTrial:
                return  null;
            case LicenseExpired:
                return new RuntimeException("Mobile Compression SDK License expired");
            case LicenseInvalid:
            default:
                return new RuntimeException("Mobile Compression SDK License invalid");
        }
    }
}
