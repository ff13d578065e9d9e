package com.fx.security.aip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Applies a protecting label through the module's label manager and reopens its licence. */
@RunWith(RobolectricTestRunner.class)
public class AipLabelTest {
    private static final String ALL_EMPLOYEES = "a0f1e2d3-0000-4000-8000-000000000004";

    private ProtectedFileInfo[] result = new ProtectedFileInfo[1];
    private boolean[] done = {false};

    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    private AbstractResultCallback<ProtectedFileInfo, Void, Void> callback() {
        done[0] = false;
        return new AbstractResultCallback<ProtectedFileInfo, Void, Void>() {
            @Override
            public void onResult(boolean success, ProtectedFileInfo info, Void a, Void b) {
                result[0] = success ? info : null;
                done[0] = true;
            }
        };
    }

    @Test
    public void appliedLabelCarriesItsMarkingsAndProtection() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        AipProtectionManager labels = new AipProtectModule().getMipController();
        AbstractResultCallback<ProtectedFileInfo, Void, Void> cb = callback();
        new Thread(() -> labels.fetchLabel(ALL_EMPLOYEES, true, cb)).start();
        await();
        ProtectedFileInfo info = result[0];
        assertEquals("All Employees", info.labelName);
        assertEquals(7, info.flags);
        assertEquals("ALL EMPLOYEES", info.watermarkInfo);
        assertNotNull(info.serializedPublishingLicense);

        AbstractResultCallback<ProtectedFileInfo, com.microsoft.mip.MIPException, Void> reopened = new AbstractResultCallback<ProtectedFileInfo, com.microsoft.mip.MIPException, Void>() {
            @Override
            public void onResult(boolean success, ProtectedFileInfo info, com.microsoft.mip.MIPException e, Void b) {
                result[0] = success ? info : null;
                done[0] = true;
            }
        };
        done[0] = false;
        new Thread(() -> labels.applyPublishingLicense(info.serializedPublishingLicense, reopened)).start();
        await();
        assertEquals("All Employees", result[0].labelName);
        assertTrue(result[0].permissions != 0);
    }
}
