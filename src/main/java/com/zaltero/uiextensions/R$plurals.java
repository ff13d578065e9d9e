/*
 * Holds one int constant for a plurals entry; never instantiated.
 */
package com.zaltero.uiextensions;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131689472;

    private R$plurals() {
    }
}
