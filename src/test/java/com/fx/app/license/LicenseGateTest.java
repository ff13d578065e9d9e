/*
 * Drives the licence gate two ways under Robolectric, after the locale is initialised and
 * Launcher.loopback runs before each test. First, a freshly set-up AppActivity is checked with
 * LicenseHelper.isLicensed. Second, a one-page PDF is opened in the reader and two items of its
 * Protect submenu are tapped in turn. Each tap must bring up the top toolbar, and closing it must
 * leave neither the toolbar nor the RMS template list nor the sensitivity label list on screen.
 */
package com.fx.app.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import app.AppStart;

import java.io.File;

/** The edition's licence gate refuses a start without licence, trial or subscription. */
@RunWith(RobolectricTestRunner.class)
public class LicenseGateTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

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

    @Test
    public void protectFromTheReaderEndsAtTheSignInOfTheGate() throws Exception {
        AppActivity activity = AppStart.home();
        String close = activity.getString(R.string.atb_hm_close_button);
        // Closes at most two home-screen popups that carry the close button; the loop stops at the
        // first click that finds none.
        for (int i = 0; i < 2 && Launcher.click(close); i++) {
            AppStart.idle(1);
        }
        AppManager.getInstance().getReadManager().openDocument(AppStart.pdf(tmp.newFile("doc.pdf"), 1).getPath());
        AppStart.idle(1);
        SubgroupMenuItemImpl protect = (SubgroupMenuItemImpl) AppManager.getInstance().getReadManager().getUIExtensionsManager()
                .getMenuView().getGroup(1000).getItem(1);
        // More > Protect > RMS protection (12), sensitivity label (13)
        for (int item : new int[] {12, 13}) {
            // Each round must start with the toolbar hidden, so the second item is tried only
            // after the first one's close has taken the toolbar away.
            assertNull(AppStart.shown(R.id.toptoolbar));
            protect.getSubItem(item).performClick();
            AppStart.idle(1);
            assertNotNull(AppStart.shown(R.id.toptoolbar));
            assertTrue(Launcher.click(close));
            AppStart.idle(1);
            assertNull(AppStart.shown(R.id.toptoolbar));
            assertNull(AppStart.shown(R.id.rms_picker_template_listview));
            assertNull(AppStart.shown(R.id.sensitivity_content_list));
        }
    }
}
