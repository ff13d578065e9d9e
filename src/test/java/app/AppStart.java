package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.security.SecurityManager;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.rules.ExternalResource;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app's start for the home file tests: a new AppManager, AppActivity, the policy accepted, the home screen. */
public final class AppStart {
    private AppStart() {
    }

    /**
     * Runs a test behind the signature check, as on a signed install: its warning (which ends the
     * app when a document switch dismisses it) is not met; the check is back in force afterwards.
     */
    public static final class SignedInstall extends ExternalResource {
        @Override
        protected void before() throws Exception {
            certChecked(true);
        }

        @Override
        protected void after() {
            try {
                certChecked(false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static void certChecked(boolean checked) throws Exception {
            Field field = SecurityManager.class.getDeclaredField("certChecked");
            field.setAccessible(true);
            field.set(SecurityManager.getInstance(), checked);
        }
    }

    public static AppActivity home() throws Exception {
        Field instance = AppManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new AppManager());
        AppManager.getInstance().initLocale(RuntimeEnvironment.getApplication());
        Launcher.loopback();
        // the host knows this app's package by its uid, as a device does (storage checks ask it)
        android.app.Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setPackagesForUid(application.getApplicationInfo().uid, application.getPackageName());
        shadowOf(application.getPackageManager()).setPackagesForUid(Process.myUid(), application.getPackageName());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(2);
        if (Launcher.click("Agree")) {
            idle(2);
        }
        View start = activity.findViewById(R.id.nui_startup_button);
        if (start != null && start.isShown()) {
            start.performClick();
            idle(1);
        }
        for (int i = 0; i < 3 && Launcher.click("Not now"); i++) {
            idle(1);
        }
        return activity;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds (background work done), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** A PDF of the given number of A4 pages, written by PDFBox. */
    public static File pdf(File file, int pages) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(file);
        }
        return file;
    }

    /** Opens the file in the reader as the home screen does, and waits until it is the active document. */
    public static void open(File file) throws Exception {
        AppManager.getInstance().getReadManager().openDocument(file.getPath());
        waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null
                && file.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
        idle(1);
    }
}
