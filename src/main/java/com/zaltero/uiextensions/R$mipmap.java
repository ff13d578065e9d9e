/*
 * Holds one int constant for the ic_launcher mipmap; never instantiated.
 */
package com.zaltero.uiextensions;

public final class R$mipmap {
    public static final int ic_launcher = 2131623957;

    private R$mipmap() {
    }
}
