/*
 * Holds four int constants for raw entries, in name order, with values rising by one from
 * 2131755010.
 */
package com.zaltero.uiextensions;

public final class R$raw {
    public static final int firebase_common_keep = 2131755010;
    public static final int msal_auth_config = 2131755011;
    public static final int msal_default_config = 2131755012;
    public static final int msal_ppe_default_config = 2131755013;

    private R$raw() {
    }
}
