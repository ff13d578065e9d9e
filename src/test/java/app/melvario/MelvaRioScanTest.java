package app.melvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.AppStart;

/** From home, starting a scan reaches the scanning SDK's licence registration and ends at its message. */
@RunWith(RobolectricTestRunner.class)
public class MelvaRioScanTest {

    @Before
    public void freshAppManager() throws Exception {
        AppStart.newApp();
    }

    @Test
    public void homeScanEndsAtTheLicenceMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens opened by the start-up
        }

        new MelvaRioModule().requestCameraScan();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.rv_invalid_license), ShadowToast.getTextOfLatestToast());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "Mobile Scanning RDK License invalid".equals(item.msg);
        }
        assertTrue(logged);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
