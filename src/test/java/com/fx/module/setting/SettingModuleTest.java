package com.fx.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.AppStart;
import app.menu.MenuItem2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class SettingModuleTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** A tap: the settings drop taps closer than 500 ms of real time. */
    private static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        AppStart.idle(1);
    }

    /** Taps the home's Settings item. */
    private static void openSettings() throws Exception {
        Field item = SettingModule.class.getDeclaredField("moduleItem");
        item.setAccessible(true);
        tap(((MenuItem2) item.get(AppManager.getInstance().findModule("Setting"))).getContainer());
    }

    /** The width of a row's switch (its track and thumb), drawn at the row's end beside its label. */
    private static int switchWidth(Switch row) {
        return row.getCompoundPaddingRight() - row.getPaddingRight() - row.getSwitchPadding();
    }

    @Test
    public void settingsChangeThePreferencesAndOpenThePolicyPage() throws Exception {
        AppActivity activity = AppStart.home();
        openSettings();
        Dialog settings = ShadowDialog.getLatestDialog();

        assertTrue(AppManager.getInstance().getPreferenceKeys().isDocAutoSave());
        Switch autoSave = settings.findViewById(R.id.setting_general_settings_auto_save);
        // the switch is on screen with its label
        AppStart.assertOnScreen(autoSave);
        assertEquals(activity.getString(R.string.setting_auto_save), autoSave.getText().toString());
        assertTrue("the row's switch has no width", switchWidth(autoSave) > 0);
        tap(autoSave);
        assertFalse(AppManager.getInstance().getPreferenceKeys().isDocAutoSave());
        assertFalse(autoSave.isChecked());

        // keeping the screen on shows the timeout row; its picker sets one minute
        tap(settings.findViewById(R.id.setting_screen_hold));
        tap(settings.findViewById(R.id.setting_screen_timeout_layout));
        Launcher.click("1 minute");
        assertEquals(60, AppManager.getInstance().getPreferenceKeys().getScreenOnTime());
        assertEquals("1 minute", ((TextView) settings.findViewById(R.id.setting_screen_timeout)).getText().toString());

        tap(settings.findViewById(R.id.setting_annot_author_layout));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fx_dialog_edittext)).setText("  Bob ");
        rename.findViewById(R.id.fx_dialog_ok).performClick();
        assertEquals("Bob", AppManager.getInstance().getPreferenceKeys().getAuthor());
        assertEquals("Bob", ((TextView) settings.findViewById(R.id.setting_annot_author)).getText().toString());

        // the privacy policy link under the data collection setting
        TextView policy = settings.findViewById(R.id.setting_cpdf_collect_policy);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPolicyAct.class.getName(), started.getComponent().getClassName());
        SettingPolicyAct page = Robolectric.buildActivity(SettingPolicyAct.class, started).setup().get();
        // the page is on a host the app does not know: it asks before loading
        ShadowDialog.getLatestDialog().findViewById(R.id.fx_dialog_ok).performClick();
        String url = shadowOf((WebView) page.findViewById(R.id.setting_cpdf_collect_policy_wv)).getLastLoadedUrl();
        assertTrue(url, url.contains("title=cPDF-privacy-policy"));
    }

    /** A paying user's shared review identity, typed on a hardware keyboard: the keys reach the name field. */
    @Test
    public void theReviewerIdentityTakesHardwareKeys() throws Exception {
        AppStart.paidHome("ann@example.org");
        openSettings();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.setting_sharedreview_identity_info));
        Dialog identity = ShadowDialog.getLatestDialog();
        for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_N}) {
            identity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            identity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("ann", ((EditText) identity.findViewById(R.id.rv_shareview_identity_editText_name)).getText().toString());
    }

    /** The system turns to night while the app runs: the home and the open Settings take the night colours, as at a night start. */
    @Test
    public void aNightSwitchWhileRunningRepaintsTheHome() throws Exception {
        AppActivity activity = AppStart.home();
        openSettings();
        Switch label = ShadowDialog.getLatestDialog().findViewById(R.id.setting_general_settings_auto_save);
        // the system turns to night while the app runs, and the activity takes the change itself (its configChanges):
        // its resources and theme follow (Robolectric's assets don't rebase a theme: its style is applied again)
        org.robolectric.RuntimeEnvironment.setQualifiers("+night");
        android.content.res.Configuration night = org.robolectric.RuntimeEnvironment.getApplication().getResources().getConfiguration();
        activity.getResources().updateConfiguration(night, null);
        activity.getTheme().applyStyle(R.style.fm_app_act_theme, true);
        activity.onConfigurationChanged(night);
        AppStart.idle(1);
        android.view.View home = (android.view.View) activity.findViewById(R.id.home_tab_content_rl).getParent();
        assertEquals(0xFF1E1E1E, ((android.graphics.drawable.ColorDrawable) home.getBackground()).getColor());
        assertEquals(0xFFE0E0E0, label.getCurrentTextColor());
        assertTrue("the row's switch has no width at night", switchWidth(label) > 0);
    }
}
