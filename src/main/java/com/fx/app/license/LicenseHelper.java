/*
 * Exposes static license checks backed by one LicenseManager built when the class loads;
 * isLicensed also passes when the account module reports an active license.
 */
package com.fx.app.license;

import android.app.Activity;

import com.fx.module.account.AppZalteroAccount;

public class LicenseHelper {

    private static LicenseManager manager;
    static {
        manager = LicenseManager.create();
    }

    public static void activate(Activity context) {
        manager.getPolicy().activate(context);
    }

    public static boolean isLicensed(Activity context) {
        return manager.getPolicy().isLicensed(context) ||
                AppZalteroAccount.fromModuleManager().hasActiveLicense();
    }
}
