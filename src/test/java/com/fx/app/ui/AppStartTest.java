package com.fx.app.ui;

import android.content.Intent;
import android.net.Uri;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ShadowStorageAccess;
import com.fx.app.read.AppRdkViewCtrl;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start through AppMain and AppActivity: start-up page and policy, then the home screen or the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class AppStartTest {

    @Before
    public void freshAppManager() throws Exception {
        // AppManager is a process-wide singleton; each test starts the app as a new process would.
        Field instance = AppManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new AppManager());
        ShadowStorageAccess.granted = false;
        AppManager.getInstance().initLocale(RuntimeEnvironment.getApplication());
        Launcher.loopback();
    }

    private static void idle(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartShowsPolicyThenHomeWithTabs() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(2);
        assertNotNull(activity.findViewById(R.id.nui_startup_page_id));
        // the extra modules wait for the policy check on a first start
        assertNull(AppManager.getInstance().findModule("Setting"));

        assertTrue(Launcher.click("Agree"));
        idle(2);
        assertFalse(AppManager.getInstance().getAppInfo().isPolicyPromptNeeded());
        assertNotNull(AppManager.getInstance().findModule("Setting"));

        activity.findViewById(R.id.nui_startup_button).performClick();
        idle(1);
        // the notification and all-files access prompts that follow
        for (int i = 0; i < 3 && Launcher.click("Not now"); i++) {
            idle(1);
        }
        assertNull(activity.findViewById(R.id.nui_startup_page_id));

        // Discover's pages show its jobs; switched to another server (as a sign-in on it does), the
        // convert jobs leave the pages and the first page shows the jobs that stay
        assertTrue(Launcher.click("Discover"));
        idle(1);
        HomeDiscoverPage discover = (HomeDiscoverPage) AppManager.getInstance().getUiLayout().getTabView(5);
        int jobs = discover.items.size();
        app.startup.EditionConfig.switchEndPoint("http://127.0.0.1:1", null);
        app.AppStart.waitFor(() -> discover.items.size() < jobs);
        idle(1);
        assertFalse(discover.items.isEmpty());
        for (android.view.View view = discover.items.get(0).getContentView(); view != discover.pager; view = (android.view.View) view.getParent()) {
            assertNotNull("the first job is not on the pages shown", view.getParent());
        }
        assertEquals(discover.wizardAdapter.getCount(), discover.pagerDots.getChildCount());

        assertTrue(Launcher.click("Files"));
        assertEquals(2, AppManager.getInstance().getUiLayout().getCurrentTab());

        // "+" opens the create menu
        activity.findViewById(R.id.id_home_add).performClick();
        idle(1);
        assertTrue(((HomeFrame) AppManager.getInstance().getUiLayout()).getCreateMenu().isPopoverShowing());
    }

    @Test
    public void notNowOnTheStoragePromptLeavesOneSignInDialogAndNoEmptyOne() throws Exception {
        // a device whose storage is mounted, its public Download folder in it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(app.convert.DownloadsProvider.class, android.provider.MediaStore.AUTHORITY);
        // Agree, Start, then Not now on the notification and all-files access prompts
        app.AppStart.home();
        int signIn = 0;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            assertTrue(((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildCount() > 0);
            if (Launcher.findText(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.connected_pdf_login_title_text)) != null) signIn++;
        }
        assertEquals(1, signIn);

        // the Files tab asks for all-files access until the user grants it in the settings and comes back
        assertTrue(Launcher.click("Files"));
        android.view.View banner = AppManager.getInstance().getActivity().findViewById(R.id.files_permission);
        assertTrue(banner.isShown());
        ShadowStorageAccess.granted = true;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(AppManager.getInstance().getActivity());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStart(AppManager.getInstance().getActivity());
        idle(1);
        assertFalse(banner.isShown());

        // with the access, the start's guide is listed in Recent and opens with its one page
        assertTrue(Launcher.click("Home"));
        app.AppStart.waitFor(() -> Launcher.findText(AppManager.getInstance().getActivity().getWindow().getDecorView(), "Get Started.pdf") != null);
        assertTrue(Launcher.click("Get Started.pdf"));
        app.AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getPageCount() == 1);
    }

    @Test
    public void aViewIntentOpensTheFileInTheReader() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .setAction(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle(2);
        assertTrue(Launcher.click("Agree"));
        idle(2);
        for (int i = 0; i < 3 && Launcher.click("Not now"); i++) {
            idle(1);
        }
        // the reader loads the file in the background: its pages are there once that is done
        app.AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getPageCount() == 2);
        AppRdkViewCtrl reader = AppManager.getInstance().getReadManager().getViewCtrl();
        assertTrue(reader.getFilePath().endsWith("two.pdf"));
        assertEquals(2, reader.getPageCount());
    }

    @Test
    public void aClosedWindowsContentStopsFollowingTheReader() throws Throwable {
        // a signed install: the unsigned package's warning, which ends the app when its window closes, is not shown
        new app.AppStart.SignedInstall().apply(new org.junit.runners.model.Statement() {
            @Override
            public void evaluate() throws Exception {
                org.robolectric.android.controller.ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
                idle(2);
                assertTrue(Launcher.click("Agree"));
                idle(2);
                java.util.List<?> listeners = (java.util.List<?>) app.AppStart.field(AppManager.getInstance().getEventManager(), "viewListeners");
                // the content waits for the reader while its window is open
                assertTrue(listeners.contains(first.get().documentFragment.listener));
                first.pause().stop().destroy();
                Robolectric.buildActivity(AppActivity.class).setup();
                idle(2);
                assertFalse(listeners.contains(first.get().documentFragment.listener));
            }
        }, null).evaluate();
    }

    @Test
    public void decliningThePolicyClosesTheApp() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(2);
        assertTrue(Launcher.click("Disagree"));
        assertTrue(activity.isFinishing());
    }
}
