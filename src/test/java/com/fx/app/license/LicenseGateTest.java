package com.fx.app.license;

import static org.junit.Assert.assertFalse;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edition's licence gate refuses a start without licence, trial or subscription. */
@RunWith(RobolectricTestRunner.class)
public class LicenseGateTest {
    @Before
    public void loopback() throws Exception {
        AppManager.getInstance().initLocale(RuntimeEnvironment.getApplication());
        Launcher.loopback();
    }

    @Test
    public void gateRefusesWithoutLicenceOrSubscription() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertFalse(LicenseHelper.isLicensed(activity));
    }
}
