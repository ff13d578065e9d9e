/* Stand-in for the scanning SDK's native library loader: the native library is replaced by the Java engine
 * stand-in (com.pellenia.android.appframework.ScanEngine), so there is nothing to load. */
package com.lorronor.mobile.scanning;

public class ScanningNativeLoader {
    public static void load() {
    }
}
