package app;

import static org.robolectric.Shadows.shadowOf;

import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.uicontrol.filelist.imp.FileListPanel;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.security.SecurityManager;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.TabItem;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ConnectPdfModule;
import com.fx.module.cpdf.ConnectedPdfServer;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.zaltero.mobile.pdf.cnedu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.rules.ExternalResource;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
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

    /** A new AppManager, as in a new process, with its locale, and the settings pointed at the loopback servers. */
    public static void newApp() throws Exception {
        setStatic(AppManager.class, "instance", new AppManager());
        AppManager.getInstance().initLocale(RuntimeEnvironment.getApplication());
        Launcher.loopback();
    }

    /** A field that the owner's class or one of its superclasses declares, e.g. a view a dialog keeps. */
    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Picks the folder in the app's folder chooser that is showing, and confirms it. */
    public static void chooseFolder(File folder) throws Exception {
        FolderSelectDialog dialog = (FolderSelectDialog) ShadowDialog.getLatestDialog();
        ((FileListPanel) field(dialog, "fileList")).setCurrentPath(folder.getPath());
        ((ToolbarItem) field(dialog, "doneButton3")).getContentView().performClick();
    }

    /** In the file picker shown (its list in the named field), opens the folder and taps the rows of the named files, scrolling to each. */
    @SuppressWarnings("unchecked")
    public static void pickFiles(Object picker, String listField, File folder, String... names) throws Exception {
        FileListPanel list = (FileListPanel) field(picker, listField);
        list.setCurrentPath(folder.getPath());
        idle(1);
        java.util.List<com.fx.uicontrol.filelist.imp.FileListItem> items = (java.util.List<com.fx.uicontrol.filelist.imp.FileListItem>) field(list, "items");
        for (String name : names) {
            int row = 0;
            while (row < items.size() && !name.equals(items.get(row).name)) row++;
            ((androidx.recyclerview.widget.RecyclerView) field(list, "listView")).scrollToPosition(row);
            idle(1);
            org.junit.Assert.assertTrue(name, Launcher.click(name));
            idle(1);
        }
    }

    /** Sets a static field, e.g. to drop what an earlier start in this JVM left. */
    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The service list at the given end point, and signed in with the account's token and user id. */
    public static void signIn(String endPoint, String token, String userId) {
        AppManager.getInstance().getPreferences().putString("sp_name_cpdf_end_point", "sp_key_cpdf_end_point", endPoint);
        AppManager.getInstance().getPreferences().putSecureString(AppZalteroAccount.ZALTERO_ACCOUNT, AppZalteroAccount.ZALTERO_HM_ACCESSTOKEN, token);
        AppManager.getInstance().getPreferences().putString(AppZalteroAccount.ZALTERO_ACCOUNT, AppZalteroAccount.ZALTERO_HM_USER_ID, userId);
    }

    /** A fresh app signed in as Ann on the stand-in review server, past the policy. */
    public static AppActivity signedInStart(ConnectedPdfServer server) throws Exception {
        server.addUser("token-ann", "u-ann", "ann@example.org", "Ann");
        newApp();
        // a fresh process: the message helper service that an earlier start in this JVM bound is gone
        setStatic(ConnectPdfModule.class, "service", null);
        signIn(server.baseUrl(), "token-ann", "u-ann");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(2);
        Launcher.click("Agree");
        return activity;
    }

    public static AppActivity home() throws Exception {
        newApp();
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

    /**
     * The app's start as a paying user: the account stand-in records a subscription for the e-mail (the
     * test's own call), the user signs in through the sign-in page that the start shows, and the app's
     * subscription check finds the subscription.
     */
    public static AppActivity paidHome(String email) throws Exception {
        AppActivity activity = home();
        Launcher.account().subscribe(email);
        com.fx.module.account.AccountJobsTest.signInFromPrompt(email);
        waitFor(() -> AppZalteroAccount.getInstance().isPremium());
        idle(1);
        return activity;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds (background work done), at most 20 s of its clock and of real time. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; (i < 200 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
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

    /** A one-page Letter PDF with a line of text in Helvetica of the given size at (72, y), written by PDFBox. */
    public static File pdf(File file, String text, int fontSize, float y) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, fontSize);
                cs.newLineAtOffset(72, y);
                cs.showText(text);
                cs.endText();
            }
            doc.save(file);
        }
        return file;
    }

    /** The row of a file on the local files tab, as the file list hands it to the row's menu. */
    public static TabItem.TabInfo fileRow(File file) {
        TabItem.TabInfo info = new TabItem.TabInfo();
        info.tabId = 2;
        info.text = file.getPath();
        info.listHolder = new FileListItem();
        info.listHolder.itemType = 1;
        info.listHolder.path = file.getPath();
        return info;
    }

    /** The view with this id in a shown dialog, or null. */
    public static <T extends View> T shown(int id) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        return null;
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
