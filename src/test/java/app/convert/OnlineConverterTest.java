package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.module.account.AccountJobsTest;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.account.PremiumJobsTest;
import com.fx.module.cpdf.ServiceConfigManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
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
import java.util.function.Consumer;

import app.AppStart;

/** Conversions through the conversion server (the loopback stand-in the app's service list names). */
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

    /** Runs the conversion on a worker thread as the app does; the handler's final message (1 done, 2 failed). */
    private static int convert(Consumer<OnlineConverter> job) throws Exception {
        int[] result = {-1};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) result[0] = msg.what;
            }
        };
        OnlineConverter converter = new OnlineConverter(handler);
        new Thread(() -> job.accept(converter)).start();
        for (int i = 0; i < 300 && result[0] < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void pdfConvertedToTextHoldsThePdfText() throws Exception {
        File pdf = AppStart.pdf(new File(activity.getFilesDir(), "letter.pdf"), "Invoice number 4711", 12, 700);
        String out = new File(activity.getCacheDir(), "letter.txt").getPath();
        assertEquals(1, convert(c -> c.exportPdfToNoCheck(pdf.getPath(), out, null)));
        String text = new String(Files.readAllBytes(DownloadsProvider.files.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Invoice number 4711"));
    }

    @Test
    public void textFileConvertedToPdfHoldsItsText() throws Exception {
        File txt = new File(activity.getFilesDir(), "notes.txt");
        Files.write(txt.toPath(), "Meeting at noon\nbring the slides".getBytes(StandardCharsets.UTF_8));
        String out = new File(activity.getCacheDir(), "notes.pdf").getPath();
        assertEquals(1, convert(c -> c.convertToPdf(txt.getPath(), out, null)));
        try (PDDocument doc = PDDocument.load(DownloadsProvider.files.get(0))) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Meeting at noon") && text.contains("bring the slides"));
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
