package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.module.account.AccountJobsTest;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.account.PremiumJobsTest;
import com.fx.module.cpdf.ServiceConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.AppStart;

/** Export from the reader's More menu through the conversion server (the loopback stand-in the app's service list names). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class OnlineConverterTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        DownloadsProvider.files.clear();
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        activity = AppStart.home();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the service list from the app's end point (loopback), whose platform is the conversion stand-in
        boolean[] listed = new boolean[1];
        ServiceConfigManager.getInstance().refreshServiceList(null, (ok, a, b, c) -> listed[0] = ok);
        for (int i = 0; i < 100 && !listed[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void exportFromTheReadersMoreMenuWritesThePdfText() throws Exception {
        // a user on the trial, signed in from the start-up prompt: the premium gate lets the export run
        PremiumJobsTest.trialStartedDaysAgo("conv@example.com", 1);
        AccountJobsTest.signInFromPrompt("conv@example.com");
        AppStart.waitFor(AppZalteroAccount.getInstance()::isTrialActive);
        File pdf = AppStart.pdf(new File(AppStart.filesFolder(), "invoice.pdf"), "Invoice number 4711", 12, 700);
        AppStart.openFromFiles(pdf);
        for (String control : new String[]{"More", activity.getString(com.zaltero.mobile.pdf.cnedu.R.string.convert_export_pdf), "TXT"}) {
            assertTrue(control, Launcher.click(control));
            AppStart.idle(1);
        }
        // the conversion server works in real time: the dialog follows it until the text is in Downloads
        for (int i = 0; i < 120 && DownloadsProvider.files.isEmpty(); i++) {
            Thread.sleep(500);
            AppStart.idle(1);
        }
        assertEquals(1, DownloadsProvider.files.size());
        String text = new String(Files.readAllBytes(DownloadsProvider.files.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Invoice number 4711"));
    }
}
