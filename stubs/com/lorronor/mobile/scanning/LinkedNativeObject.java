/* Stand-in for the scanning SDK's Java class (the SDK can't be had): the link of a Java object to its native
 * counterpart, which the engine stand-in keeps on the Java side. */
package com.lorronor.mobile.scanning;

import com.pellenia.android.appframework.JniService;

public class LinkedNativeObject {
    private final int nativeId = JniService.nextId();

    public int getNativeId() {
        return nativeId;
    }
}
