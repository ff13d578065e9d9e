package com.fx.data;

import java.util.HashMap;

/** Numbered values handed with an action or event: setValue(1, path), getValue(1). */
public class FmParams {
    private final HashMap<Integer, Object> values = new HashMap<>();

    public void setValue(int index, Object value) {
        values.put(index, value);
    }

    public Object getValue(int index) {
        return values.get(index);
    }
}
