/*
 * License policy whose activate step checks nothing, writes nothing and shows nothing.
 */
package com.fx.app.nolicense;

import android.app.Activity;

import com.fx.app.license.LicensePolicy;

public class NoOpLicenseChecker extends LicensePolicy {
	@Override
	public void activate(Activity activity) {
		/* do nothing */
	}
}
