/* Stand-in for the scanning SDK's Java class (the SDK can't be had): how a page image is compressed into a PDF. */
package com.pellenia.android.appframework;

public class CompressionParameter {
    /** JPEG quality of a page in a saved PDF, 0..100. */
    public int quality = 85;
}
