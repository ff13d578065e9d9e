package com.fx.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.fx.app.Launcher;
import com.fx.app.ShadowStorageAccess;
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

/** The account from the app's start: the sign-in prompt, the account page, sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class AccountJobsTest {

    /** What the account server's sign-in page does for the e-mail typed in: it hands the app the token it gets. */
    public static void signIn(AppZalteroAccount account, String email) throws Exception {
        String page = shadowOf(account.loginWebView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(EditionConfig.getEndPoint() + "/fcp/fcp_user_signin_page"));
        String reply;
        try (InputStream in = new URL(EditionConfig.getEndPoint() + "/signin?email=" + email).openStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        AppZalteroAccount.LoginJavaScriptObject external = (AppZalteroAccount.LoginJavaScriptObject) shadowOf(account.loginWebView).getJavascriptInterface("external");
        Thread bridge = new Thread(() -> external.DispatchFun("Login", "SetUserIdAndUserToken", reply));
        bridge.start();
        AppStart.waitFor(() -> !bridge.isAlive());
        AppStart.waitFor(() -> email.equals(account.getUsername()));
    }

    /** Taps Ok in the topmost window whose text names the given words (the app's "open this address?" question). */
    public static boolean confirm(String words) throws Exception {
        java.util.List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View ok = roots.get(i).findViewById(R.id.fx_dialog_ok);
            if (roots.get(i).isShown() && ok != null && contains(roots.get(i), words)) {
                boolean clicked = ok.performClick();
                AppStart.idle(1);
                return clicked;
            }
        }
        return false;
    }

    /** The shown view with this id in the topmost window that has one. */
    public static View find(int id) throws Exception {
        java.util.List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static java.util.List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new java.util.ArrayList<>((java.util.List<View>) views.get(instance));
    }

    /** Signs in through the sign-in prompt on screen, confirming its address first when the app asks. */
    public static void signInFromPrompt(String email) throws Exception {
        AppZalteroAccount account = AppZalteroAccount.getInstance();
        confirm(new URL(EditionConfig.getEndPoint()).getHost());
        AppStart.waitFor(() -> account.loginWebView != null && shadowOf(account.loginWebView).getLastLoadedUrl() != null);
        signIn(account, email);
    }

    static boolean contains(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), words)) return true;
            }
        }
        return false;
    }

    /** Taps the account button of the home screen's bar: the account page. */
    static View accountPage() {
        AppZalteroAccount account = AppZalteroAccount.getInstance();
        for (com.fx.uicontrol.toolbar.ToolbarItem item : new com.fx.uicontrol.toolbar.ToolbarItem[]{account.toolbarItemFirst, account.toolbarItemSecond, account.toolbarItemThird}) {
            if (item.getContentView().isShown()) item.getContentView().performClick();
        }
        AppStart.idle(1);
        return account.accountDialog.getRootView();
    }

    /** A subscriber's account page names the plan the subscription check found. */
    @Test
    public void aSubscribersAccountPageShowsThePlan() throws Exception {
        AppStart.paidHome("pam@example.com");
        View page = accountPage();
        assertEquals("VIP", ((TextView) page.findViewById(R.id.user_info_type)).getText().toString());
        assertEquals(page.getContext().getString(R.string.nui_vip), ((TextView) page.findViewById(R.id.account_vip_type)).getText().toString());
    }

    @Test
    public void signInShowsTheAccountAndSignOutEndsIt() throws Exception {
        AppStart.home();
        AppZalteroAccount account = AppZalteroAccount.getInstance();
        // the sign-in page is on this machine, a host the app asks about before it opens it
        assertTrue(confirm(new URL(EditionConfig.getEndPoint()).getHost()));
        AppStart.waitFor(() -> account.loginWebView != null && shadowOf(account.loginWebView).getLastLoadedUrl() != null);
        // the sign-in page lies under the dialog's bar, not behind it
        int[] bar = new int[2], page = new int[2];
        find(R.id.toptoolbar).getLocationInWindow(bar);
        find(R.id.contentview).getLocationInWindow(page);
        AppStart.assertOnScreen(find(R.id.contentview));
        assertTrue(page[1] >= bar[1] + find(R.id.toptoolbar).getHeight());
        // the page's certificate fails its check: the app's question, answered Ok, does not load the page anyway
        java.util.List<String> answers = new java.util.ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        String url = shadowOf(account.loginWebView).getLastLoadedUrl();
        shadowOf(account.loginWebView).getWebViewClient().onReceivedSslError(account.loginWebView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        AppStart.idle(1);
        assertTrue(confirm(new URL(EditionConfig.getEndPoint()).getHost()));
        assertEquals(java.util.Collections.singletonList("cancel"), answers);
        signIn(account, "ann@example.com");
        assertTrue(account.isSignedIn());

        // Discover, My subscription: the account page
        assertTrue(Launcher.click("Discover"));
        AppStart.idle(1);
        AppStart.assertOnScreen(find(R.id.account_discover_content_ll));
        Thread.sleep(600); // past the app's guard against double taps
        assertTrue(Launcher.click(com.fx.app.AppManager.getInstance().getContext().getString(R.string.nui_my_subscription)));
        AppStart.idle(1);
        TextView name = (TextView) account.accountDialog.getRootView().findViewById(R.id.user_info_email);
        assertEquals("ann@example.com", name.getText().toString());
        assertEquals("Free", ((TextView) account.accountDialog.getRootView().findViewById(R.id.account_vip_type)).getText().toString());
        // a free account's page offers the plans: its link opens them
        View plans = account.accountDialog.getRootView().findViewById(R.id.account_info_sale_here);
        AppStart.assertOnScreen(plans);
        assertTrue(Launcher.click(((TextView) plans).getText().toString()));
        AppStart.idle(1);
        assertTrue(contains(roots().get(roots().size() - 1), plans.getContext().getString(R.string.cnedu_plan)));

        // the sign-out control is on the page, with its word
        View signOut = account.accountDialog.getRootView().findViewById(R.id.logout);
        signOut.requestRectangleOnScreen(new android.graphics.Rect(0, 0, signOut.getWidth(), signOut.getHeight()), true);
        AppStart.idle(1);
        AppStart.assertOnScreen(signOut);
        assertTrue(Launcher.click(signOut.getContext().getString(R.string.account_sign_out)));
        AppStart.waitFor(() -> !account.isSignedIn());
        assertFalse(account.isLoggedIn(false));
    }

    @Test
    public void theEnterpriseLicenceIsRefusedAndAnEmptyEmailSignsNoOneIn() throws Exception {
        // a session of an enterprise's member, kept from an earlier start: the start checks the enterprise's licence again
        AppStart.newApp();
        AppStart.signIn(Launcher.account().getBaseUrl(), "token-eve", "u-eve");
        com.fx.app.AppManager.getInstance().getPreferences().putString(AppZalteroAccount.ZALTERO_ACCOUNT, AppZalteroAccount.SP_ENTERPRISE_ID, "ent-1");
        org.robolectric.Robolectric.buildActivity(com.fx.app.ui.AppActivity.class).setup();
        AppStart.idle(2);
        Launcher.click("Agree");
        AppZalteroAccount account = AppZalteroAccount.getInstance();
        AppStart.waitFor(() -> account.enterpriseActivated == AppZalteroAccount.ENTERPRISE_ACTIVATED_FREE);
        // the warning comes after the check's further requests, from the background (beside the
        // unsigned package's own warning): the user reads it and taps its Ok
        String revoked = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.nui_ac_revoked);
        boolean warned = false;
        for (int i = 0; i < 200 && !(warned = confirm(revoked)); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(warned);
        assertFalse(account.isPremium());

        // signed out (the account page's sign-out), the sign-in page is submitted with no e-mail
        account.logout(null);
        AppStart.waitFor(() -> !account.isSignedIn());
        account.showLoginDialog(com.fx.app.AppManager.getInstance().getActivity());
        AppStart.idle(1);
        confirm(new URL(EditionConfig.getEndPoint()).getHost());
        AppStart.waitFor(() -> account.loginWebView != null && shadowOf(account.loginWebView).getLastLoadedUrl() != null);
        // the page hands the app the reply only when the sign-in service accepts it
        java.net.HttpURLConnection request = (java.net.HttpURLConnection) new URL(EditionConfig.getEndPoint() + "/signin?email=").openConnection();
        if (request.getResponseCode() == 200) {
            String reply = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            AppZalteroAccount.LoginJavaScriptObject external = (AppZalteroAccount.LoginJavaScriptObject) shadowOf(account.loginWebView).getJavascriptInterface("external");
            Thread bridge = new Thread(() -> external.DispatchFun("Login", "SetUserIdAndUserToken", reply));
            bridge.start();
            AppStart.waitFor(() -> !bridge.isAlive());
        }
        AppStart.idle(1);
        assertFalse(account.isSignedIn());
    }
}
