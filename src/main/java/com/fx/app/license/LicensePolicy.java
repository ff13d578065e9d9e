/*
 * Base policy: reports unlicensed and does nothing on activate; subclasses override both.
 */
package com.fx.app.license;

import android.app.Activity;

public class LicensePolicy {
    public boolean isLicensed(Activity context) {
        return false;
    }

    public void activate(Activity context) {
    }
}
