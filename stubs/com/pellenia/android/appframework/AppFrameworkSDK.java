/* Stand-in for the scanning SDK's Java class (the SDK can't be had): the SDK's licence state, as its registration left it. */
package com.pellenia.android.appframework;

public class AppFrameworkSDK {
    public static boolean isLicenseValid() {
        return ScanEngine.licenseValidOrDemo();
    }
}
