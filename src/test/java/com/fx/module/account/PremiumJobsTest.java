/*
 * Tests the premium gate that features go through, whose requireLogin callback says whether a
 * feature may run, and the trial that follows from a start time stored on the account server.
 * trialStartedDaysAgo signs in over HTTP to get an access token and posts the start time as user
 * metadata. The tests call it before signing in through the app's prompt. They then read the gate
 * with premiumFeature, which blocks until the callback has answered.
 */
package com.fx.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fx.app.ShadowStorageAccess;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.AppStart;
import app.startup.EditionConfig;

/** The premium gate the features call (requireLogin), and the 7-day trial counted from its start date. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class PremiumJobsTest {

    /** Records on the account server the trial start of this user, as the app's trial dialog does. */
    public static void trialStartedDaysAgo(String email, int days) throws Exception {
        String token;
        try (InputStream in = new URL(EditionConfig.getEndPoint() + "/signin?email=" + email).openStream()) {
            token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("access_token");
        }
        // The 24L makes the product long, since int milliseconds overflow after about 24.8 days;
        // for days = 3 this is 259,200,000 ms back from now.
        long start = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        HttpURLConnection c = (HttpURLConnection) new URL(EditionConfig.getEndPoint() + "/api/auth/set-user-metadata?access-token=" + token).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"project\":\"mobilepdf\",\"key\":\"20240500\",\"value\":\"" + start + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // A rejected metadata write fails here, not later as a puzzling trial state.
        assertEquals(200, c.getResponseCode());
    }

    static Boolean premiumFeature() throws Exception {
        // A lambda can only capture an effectively final variable, so the answer goes into a
        // one-element array; null means the callback has not run yet.
        Boolean[] allowed = {null};
        AppZalteroAccount.getInstance().requireLogin(ok -> allowed[0] = ok);
        AppStart.waitFor(() -> allowed[0] != null);
        return allowed[0];
    }

    @Test
    public void premiumFeatureAsksToSignInThenIsRefusedWithoutSubscription() throws Exception {
        AppStart.home();
        AppZalteroAccount account = AppZalteroAccount.getInstance();
        // Dismissing the dialog first means the isShowing check below passes only if requireLogin
        // showed it again.
        account.loginDialog.dismiss();
        AppStart.idle(1);
        Boolean[] allowed = {null};
        account.requireLogin(ok -> allowed[0] = ok);
        AppStart.idle(1);
        assertTrue(account.loginDialog.isShowing());
        AccountJobsTest.signInFromPrompt("dan@example.com");
        AppStart.waitFor(() -> allowed[0] != null);
        // no trial, no subscription: the feature does not run (and with the end point on this machine
        // the purchase step refuses too)
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    @Test
    public void trialCountsSevenDaysFromItsStart() throws Exception {
        AppStart.home();
        trialStartedDaysAgo("eve@example.com", 3);
        AccountJobsTest.signInFromPrompt("eve@example.com");
        AppZalteroAccount account = AppZalteroAccount.getInstance();
        AppStart.waitFor(account::isTrialActive);
        assertEquals(Boolean.TRUE, premiumFeature());
        // the account page tells the days left: the fourth day of seven
        android.widget.TextView daysLeft = AccountJobsTest.accountPage().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.user_info_subscribe_date);
        assertTrue(daysLeft.isShown());
        assertEquals("3", daysLeft.getText().toString());
    }

    @Test
    public void trialEndsAfterSevenDays() throws Exception {
        AppStart.home();
        trialStartedDaysAgo("fay@example.com", 8);
        AccountJobsTest.signInFromPrompt("fay@example.com");
        // A fixed idle rather than waitFor, because the expected state is inactive and there is no
        // change to wait for.
        AppStart.idle(2);
        assertEquals(false, AppZalteroAccount.getInstance().isTrialActive());
        assertEquals(Boolean.FALSE, premiumFeature());
    }
}
