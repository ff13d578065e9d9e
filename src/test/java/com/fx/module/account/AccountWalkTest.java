package com.fx.module.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ShadowStorageAccess;
import com.fx.app.ui.AppActivity;
import com.fx.iab.AppSku;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.AppStart;

/** The start and the account on a 360 x 740 dp phone, by touch: each control on the way has a size and lies on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi", shadows = ShadowStorageAccess.class)
public class AccountWalkTest {
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** The view is shown, not 0 px, and inside its window; its text, if it is a control with one, fits its height. */
    static View onScreen(View view) {
        assertTrue("not found", view != null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue(view + " is not on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        if (view instanceof TextView && view.hasOnClickListeners()) {
            assertTrue(view + " cuts its word", view.getHeight() >= ((TextView) view).getLineHeight());
        }
        return view;
    }

    static void tap(int id) throws Exception {
        assertTrue(onScreen(AccountJobsTest.find(id)).performClick());
        AppStart.idle(1);
    }

    @Test
    public void fromTheStartToTheAccountAndTheOffers() throws Exception {
        AppStart.newApp();
        android.app.Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setPackagesForUid(application.getApplicationInfo().uid, application.getPackageName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppStart.idle(2);
        // the policy, the start-up page, the notification and all-files access prompts
        onScreen(AccountJobsTest.find(R.id.policy_not_accept));
        tap(R.id.policy_accept);
        AppStart.idle(1);
        onScreen(activity.findViewById(R.id.nui_startup_checkbox));
        tap(R.id.nui_startup_button);
        tap(R.id.nui_startup_button_later);
        tap(R.id.fx_dialog_cancel);

        // the sign-in prompt: its bar, and its page under it (the host's web view takes no frame: its measured size)
        onScreen(AccountJobsTest.find(R.id.toptoolbar));
        onScreen(AccountJobsTest.find(R.id.contentview));
        AccountJobsTest.signInFromPrompt("walt@example.com");
        AppZalteroAccount account = AppZalteroAccount.getInstance();
        assertTrue(account.loginWebView.getMeasuredHeight() > 400);
        account.loginDialog.dismiss();
        AppStart.idle(1);

        // the bar's Account button: the account page and its rows
        Thread.sleep(600); // past the app's guard against double taps
        View button = null;
        for (com.fx.uicontrol.toolbar.ToolbarItem item : new com.fx.uicontrol.toolbar.ToolbarItem[]{account.toolbarItemFirst, account.toolbarItemSecond, account.toolbarItemThird}) {
            if (item.getContentView().isShown()) button = item.getContentView();
        }
        assertTrue(onScreen(button).performClick());
        AppStart.idle(1);
        onScreen(AccountJobsTest.find(R.id.user_info_email));
        onScreen(AccountJobsTest.find(R.id.logout));
        onScreen(AccountJobsTest.find(R.id.personal_homepage));
        onScreen(AccountJobsTest.find(R.id.cnedu_delete_account_container));
        tap(R.id.association_account_container);
        AppStart.waitFor(() -> {
            try {
                View list = AccountJobsTest.find(R.id.account_list);
                return list != null && ((android.view.ViewGroup) list).getChildCount() > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        onScreen(((android.view.ViewGroup) AccountJobsTest.find(R.id.account_list)).getChildAt(0));
        AppStart.idle(1);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) dialog.dismiss();
        AppStart.idle(1);

        // Discover's subscription card
        assertTrue(Launcher.click("Discover"));
        AppStart.idle(1);
        Thread.sleep(600);
        onScreen(AccountJobsTest.find(R.id.account_discover_content_ll));
        assertTrue(Launcher.click(activity.getString(R.string.nui_my_subscription)));
        AppStart.idle(1);
        onScreen(AccountJobsTest.find(R.id.user_info_email));
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) dialog.dismiss();
        AppStart.idle(1);

        // the offers: the plan with its price and subscribe button, and a first user's trial offer
        com.fx.iab.BillingFacade.purchaseFromAccount(activity, AppSku.ZALTERO_SUBSCRIBE_MOBILE, ok -> { });
        AppStart.waitFor(() -> {
            try {
                TextView price = (TextView) AccountJobsTest.find(R.id.iab_zaltero_mobile_price);
                return price != null && price.getText().length() > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        onScreen(AccountJobsTest.find(R.id.iab_zaltero_mobile_price));
        onScreen(AccountJobsTest.find(R.id.iab_zaltero_mobile_subscribe_btn));
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) dialog.dismiss();
        AppStart.idle(1);
        ((com.fx.iab.zaltero.IapModule) AppManager.getInstance().findModule("Zaltero_IAP"))
                .startPurchase(true, activity, AppSku.ZALTERO_SUBSCRIBE_MOBILE, ok -> { });
        AppStart.idle(1);
        onScreen(AccountJobsTest.find(R.id.trials_cancel));
        onScreen(AccountJobsTest.find(R.id.trials_subscribe_ly));
        onScreen(AccountJobsTest.find(R.id.trials_trials_btn));
    }
}
