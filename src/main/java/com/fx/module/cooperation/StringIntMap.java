/*
 * Small wrapper around a hash map from strings to ints. A missing key reads as 0, so an absent key
 * and a stored 0 look the same.
 */
package com.fx.module.cooperation;

import java.util.HashMap;
import java.util.Map;

public class StringIntMap {
    private Map<String, Integer> values = new HashMap<>();

    public int getValue(String key) {
        Integer value = values.get(key);
        return value != null ? value : 0;
    }

    public void putValue(String key, int value) {
        values.put(key, value);
    }
}
