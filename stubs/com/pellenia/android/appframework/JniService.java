/* Stand-in for the scanning SDK's Java class (the SDK can't be had): hands out the ids of native objects. */
package com.pellenia.android.appframework;

import java.util.concurrent.atomic.AtomicInteger;

public class JniService {
    private static final AtomicInteger ids = new AtomicInteger();

    public static int nextId() {
        return ids.incrementAndGet();
    }
}
