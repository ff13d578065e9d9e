package com.fx.iab.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fx.app.ui.AppActivity;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An Appstore purchase attempt: the store answers without a receipt, so nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseTest {
    @Test
    public void purchaseAttemptEndsUnpaid() throws Exception {
        // a new app, as a new process starts: not the subscriber an earlier test's app signed in
        app.AppStart.newApp();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Boolean[] purchased = {null};
        AmazonIapHelper.getInstance().purchase(activity, AppSku.ZALTERO_SUBSCRIBE_MOBILE, ok -> purchased[0] = ok);
        assertEquals(Boolean.FALSE, purchased[0]);
        assertFalse(BillingFacade.isPurchased(AppSku.ZALTERO_SUBSCRIBE_MOBILE));
    }
}
