package com.zaltero.sdk;

import java.util.HashMap;

/**
 * Map of a page view's tiles, keyed by their rectangle.
 */
class PV_HashMap<K, V> extends HashMap<K, V> {
    PV_HashMap(int initialCapacity) {
        super(initialCapacity);
    }
}
