/*
 * Registers the scanning license and then initializes the ScanEngine SDK. Loading the class runs
 * ScanningNativeLoader.load. initialize sends the package name and both keys to
 * ScanEngine.registerLicense and maps the result to a LicenseState, throwing unless it is valid or
 * trial. Only after that does it gather the app's storage directories and call initializeSdk,
 * which starts ScanEngine with the files directory. licenseValidOrDemo lets DefaultDocumentSession
 * check the license state whenever a session is built.
 */
package com.lorronor.mobile.scanning;

import com.pellenia.android.appframework.ScanEngine;

import android.app.Application;
import android.content.Context;

public class Library {

    static {
        ScanningNativeLoader.load();
    }

    private Library() {
    }

    public static void initialize(Application app, long key1, long key2) {
        String packageName = app.getApplicationContext().getPackageName();
        int registerResult = registerMobileScanningRdkLicense_native(packageName, key1, key2);
        RuntimeException e = licenseException(parseLicenseCode(registerResult));
        // A failed registration throws here, so ScanEngine.initialize is never reached for an
        // invalid or expired license.
        if (e != null) {
            throw e;
        }

        Context appContext = app.getApplicationContext();
        // The data directory is the app's internal files directory. The temp, cache and download
        // paths below all resolve to the same cache directory.
        String dataDir = appContext.getFilesDir().getAbsolutePath();
        String tmpDir = appContext.getCacheDir().getAbsolutePath();
        String cacheDir = appContext.getCacheDir().getAbsolutePath();
        String downloadDir = appContext.getCacheDir().getAbsolutePath();

        AndroidDevice openGLConfig = new AndroidDevice(appContext);
        int version = 1;

        initializeSdk(dataDir, tmpDir, cacheDir, downloadDir, openGLConfig, version);
    }

    private static void initializeSdk(String dataDir, String tmpDir, String cacheDir, String downloadDir, AndroidDevice openGLConfig, int version) { ScanEngine.initialize(dataDir); }

    private enum LicenseState {
        LicenseValid,
        LicenseTrial,
        LicenseInvalid,
        LicenseExpired,
        LicenseNone
    }

    /**
     * Codes 0 to 3 map directly, and any other code, such as -1, becomes LicenseInvalid.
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

    private static int registerMobileScanningRdkLicense_native(String appId, long key1, long key2) { return ScanEngine.registerLicense(appId, key1, key2); }

    /**
     * A null result means registration succeeded, with trial treated the same as valid. Expired
     * licenses get their own message, and every other state is reported as invalid.
     */
    private static RuntimeException licenseException(LicenseState licenseState) {
        switch (licenseState) {
            case LicenseValid:
            case LicenseTrial:
                return null;
            case LicenseExpired:
                return new RuntimeException("Mobile Scanning RDK License expired");
            case LicenseInvalid:
            default:
                return new RuntimeException("Mobile Scanning RDK License invalid");
        }
    }

    /**
     * DefaultDocumentSession's constructor calls this and throws when it returns false.
     */
    static boolean licenseValidOrDemo() { return ScanEngine.licenseValidOrDemo(); }
}
