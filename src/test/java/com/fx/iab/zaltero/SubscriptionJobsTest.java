package com.fx.iab.zaltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.ShadowStorageAccess;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import com.fx.module.account.AccountJobsTest;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.AppStart;
import app.startup.EditionConfig;

/** The subscription dialog from the app's start: the plan it offers, and a purchase attempt that pays nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class SubscriptionJobsTest {

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The store the subscription dialog goes on to, once the app's question about its host (on this machine) is answered. */
    static WebView store() throws Exception {
        String host = new URL(EditionConfig.getEndPoint()).getHost();
        WebView[] web = {null};
        AppStart.waitFor(() -> {
            try {
                AccountJobsTest.confirm(host);
                web[0] = (WebView) AccountJobsTest.find(R.id.iab_zaltero_upgrade_webview);
                return web[0] != null && shadowOf(web[0]).getLastLoadedUrl() != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return web[0];
    }

    @Test
    public void dialogOffersThePlanAndAPurchaseAttemptEndsUnpaid() throws Exception {
        AppStart.home();
        AccountJobsTest.signInFromPrompt("bob@example.com");
        Boolean[] paid = {null};
        BillingFacade.purchaseFromAccount(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE, ok -> paid[0] = ok);
        AppStart.waitFor(() -> {
            try {
                TextView price = (TextView) AccountJobsTest.find(R.id.iab_zaltero_mobile_price);
                return price != null && price.getText().toString().equals("\u00a5299.00/year");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        AccountJobsTest.find(R.id.iab_zaltero_mobile_subscribe_btn).performClick();
        WebView store = store();
        String page = shadowOf(store).getLastLoadedUrl();
        assertTrue(page, page.startsWith(EditionConfig.getEndPoint() + "/appstore/app-list"));

        // the store page's Buy link, then its Close link, as the web view would follow them
        String buy = get(page).replaceAll("(?s).*href=\"([^\"]*)\">Buy.*", "$1");
        String paidPage = get(EditionConfig.getEndPoint() + buy);
        assertTrue(paidPage.contains("nothing was paid"));
        shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, EditionConfig.getEndPoint() + "/appstore/zalteroAndroidWebIABClose");
        AppStart.waitFor(() -> paid[0] != null);
        assertEquals(Boolean.FALSE, paid[0]);
        assertFalse(BillingFacade.isPurchased(AppSku.ZALTERO_SUBSCRIBE_MOBILE));
    }

    /** A trial that ended: the offer shown on signing in, its Subscription button, then the plan's subscribe button: the store opens (the purchase itself stays refused). */
    @Test
    public void anExpiredTrialsOfferGoesOnToTheStore() throws Exception {
        AppStart.home();
        com.fx.module.account.PremiumJobsTest.trialStartedDaysAgo("gus@example.com", 8);
        AccountJobsTest.signInFromPrompt("gus@example.com");
        // the offer: its Subscription button
        String offer = AppManager.getInstance().getContext().getString(R.string.trials_expired_title);
        boolean[] tapped = {false};
        AppStart.waitFor(() -> {
            try {
                return tapped[0] || (tapped[0] = AccountJobsTest.confirm(offer));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Thread.sleep(600); // past the app's guard against double taps
        AccountJobsTest.find(R.id.iab_zaltero_mobile_subscribe_btn).performClick();
        WebView store = store();
        String page = shadowOf(store).getLastLoadedUrl();
        assertTrue(page, page.startsWith(EditionConfig.getEndPoint() + "/appstore/app-list?ticket=ST-"));
        // the page fills the screen (the host's WebView takes no frame on layout: its measured size)
        assertTrue(store.getMeasuredHeight() > AppManager.getInstance().getActivity().getWindow().getDecorView().getHeight() * 2 / 3);
    }
}
