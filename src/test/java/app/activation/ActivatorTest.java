/*
 * Starts a fresh app and activity, points the activation module's server preference at a local
 * account server, and calls Activator.activate with a key and a callback that records the success
 * flag and message. The callback arrives through the main looper, so the test pumps that looper
 * until a result appears. It then checks the refusal, the formatted licence error text, and that
 * the activated flag stayed false. The server is stopped in finally whatever the outcome.
 */
package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import localserver.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Activation of a store licence with a key the activation server refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivatorTest {
    @Test
    public void activationIsRefusedWithTheLicenceErrorText() throws Exception {
        app.AppStart.newApp();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AccountServer server = new AccountServer();
        try {
            // Set before activate is called, so the request goes to the local server's
            // "/activation" path.
            AppManager.getInstance().getPreferences().putString("ActivationModule", "activation_server", server.getBaseUrl() + "/activation");
            // Slot 0 holds the success flag and slot 1 the message; slot 0 stays null until the
            // callback has run.
            Object[] result = new Object[2];
            new Activator().activate("ABCD-EFGH-1234", (success, message, data) -> {
                result[0] = success;
                result[1] = message;
            });
            // At most 500 rounds of idling plus 10 ms sleep, about 5 seconds, ending early once
            // the callback has filled slot 0.
            for (int i = 0; i < 500 && result[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A callback that never came leaves null here, which also fails this check.
            assertEquals(false, result[0]);
            // The expected text is the resource's format string filled with "ERR101".
            assertEquals(String.format(activity.getString(R.string.rv_license_info_error_info), "ERR101"), result[1]);
            assertFalse(AppManager.getInstance().getPreferences().getBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", false));
        } finally {
            server.stop();
        }
    }
}
