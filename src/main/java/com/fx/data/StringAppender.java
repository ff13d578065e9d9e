/*
 * Chains appends into a StringBuilder and returns the built text from toString; for example,
 * appendInt(3).appendString("px") gives "3px".
 */
package com.fx.data;

import app.util.AppCommonUtil;

public class StringAppender {

    StringBuilder builder;

    public StringAppender() {
        builder = new StringBuilder();
    }

    public StringAppender appendInt(int i) {
        builder.append(i);
        return this;
    }

    public StringAppender appendString(String s) {
        // Strings that AppCommonUtil.isEmpty reports as empty are skipped and leave the builder
        // unchanged.
        if (AppCommonUtil.isEmpty(s)) {
            return this;
        }
        builder.append(s);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
