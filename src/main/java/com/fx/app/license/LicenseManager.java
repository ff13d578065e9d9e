/*
 * Picks one LicensePolicy per process from EditionConfig flags, tested in the order tablet, OEM,
 * trial, so the first flag that is set wins. With no flag set, the base LicensePolicy is used,
 * which never reports a license.
 */
package com.fx.app.license;

import com.fx.app.license2.LicenseActivator;
import com.fx.app.license2.LicenseChecker;
import com.fx.app.nolicense.NoOpLicenseChecker;
import app.startup.EditionConfig;

class LicenseManager {
    private LicensePolicy policy;

    private LicenseManager(LicensePolicy policy) {
        this.policy = policy;
    }

    public LicensePolicy getPolicy() {
        return policy;
    }

    static LicenseManager create() {
        if(EditionConfig.IS_TABLET) {
            return new LicenseManager(new LicenseActivator());
        }

        if(EditionConfig.IS_OEM_BUILD) {
            return new LicenseManager(new LicenseChecker());
        }

        if(EditionConfig.IS_TRIAL_BUILD) {
            return new LicenseManager(new NoOpLicenseChecker());
        }

        // Fallback policy without any license control.
        return new LicenseManager(new LicensePolicy());
    }
}
