/*
 * One test of the home screen's card strip. It checks which cards are present by their text, then
 * follows the SDK card's link. The test confirms the prompt for the link's host, and then checks
 * that the in-app web page loaded the developers URL and shows the SDK text.
 */
package com.fx.module.foxitad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.fx.app.Launcher;
import com.fx.app.ShadowStorageAccess;
import com.fx.app.ui.AppActivity;
import com.fx.module.account.AccountJobsTest;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppStart;
import app.download.UrlConfig;

/** The home ad strip: the cards the ad module hands the home page, and the SDK card's page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class AdStripTest {

    /**
     * Runs on a fresh home screen, without the signed-install rule used by other module tests.
     */
    @Test
    public void homeShowsTheCardsAndTheSdkCardOpensItsPage() throws Exception {
        AppActivity activity = AppStart.home();
        // Card texts are searched for under the window's decor view, so they are found wherever
        // they sit in the layout.
        View home = activity.getWindow().getDecorView();
        // this edition's cards: create PDF and SDK (no suite or subscription card in the cnedu edition)
        assertNotNull(Launcher.findText(home, activity.getString(R.string.nui_create_pdf_file)));
        assertNotNull(Launcher.findText(home, activity.getString(R.string.nui_sdk_ad_desp)));
        // The unlock-features card must be absent, not merely hidden off screen.
        assertNull(Launcher.findText(home, activity.getString(R.string.nui_unlock_features)));

        // Clicking the "click to view" text on the SDK card opens its page.
        Launcher.findText(home, activity.getString(R.string.nui_click_to_view)).performClick();
        AppStart.idle(1);
        // The page is on a host that must be confirmed before loading; the prompt is answered with
        // the developers URL's host.
        AccountJobsTest.confirm(android.net.Uri.parse(UrlConfig.developersUrl).getHost());
        WebView page = (WebView) AccountJobsTest.find(R.id.iab_zaltero_upgrade_webview);
        // The shadow WebView records the last URL it was asked to load, which must be exactly the
        // developers URL.
        assertEquals(UrlConfig.developersUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(Launcher.findText(page.getRootView(), activity.getString(R.string.nui_sdk)) != null);
    }
}
