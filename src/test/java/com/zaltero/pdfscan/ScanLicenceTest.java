package com.zaltero.pdfscan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Starting a scan stops at the scanning SDK's licence registration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanLicenceTest {

    @Test
    public void scanEndsAtTheLicenceMessage() {
        Application app = RuntimeEnvironment.getApplication();
        PDFScanManager.initializeScanner(app, 0L, 0L);
        PDFScanManager.initializeCompression(app, 0L, 0L);

        assertFalse(PDFScanManager.isInitializeScanner());
        assertFalse(PDFScanManager.isInitializeCompression());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "Mobile Scanning RDK License invalid".equals(item.msg);
        }
        assertTrue(logged);
        try {
            DocumentSessionManagerFactory.getInstance().createSession();
            fail("a scanning session opened without a licence");
        } catch (RuntimeException expected) {
            // "Invalid license!"
        }
    }
}
