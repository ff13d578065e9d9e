/* Stand-in for the compression SDK's native library loader: the native library is replaced by the Java engine
 * stand-in (com.pellenia.android.appframework.ScanEngine), so there is nothing to load. */
package com.lorronor.mobile.compression;

public class CompressionNativeLoader {
    public static void load() {
    }
}
