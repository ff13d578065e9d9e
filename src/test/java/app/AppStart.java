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
        static boolean signed;

        @Override
        protected void before() throws Exception {
            signed = true;
            certChecked(true);
        }

        @Override
        protected void after() {
            try {
                signed = false;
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
        // the connected-PDF service of an earlier start stops, as with its process: its polling loops would tell this app of
        // their documents' versions, and its request worker would read this app's settings before the app has its context
        Field service = ConnectPdfModule.class.getDeclaredField("service");
        service.setAccessible(true);
        if (service.get(null) != null) {
            Object handler = field(field(service.get(null), "docHelper"), "handler");
            if (handler != null) ((android.os.Handler) handler).getLooper().quit();
            Object worker = field(service.get(null), "worker");
            Field running = worker.getClass().getDeclaredField("runOrNot");
            running.setAccessible(true);
            running.set(worker, false);
            service.set(null, null);
        }
        // the timers of an earlier start (its synced folders' check every four minutes) end with its process: they would
        // check this start's folders, the first one before this app has its activity
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            if (timer.getName().startsWith("Timer-")) {
                Object queue = field(timer, "queue");
                synchronized (queue) {
                    Field more = timer.getClass().getDeclaredField("newTasksMayBeScheduled");
                    more.setAccessible(true);
                    more.set(timer, false);
                    java.lang.reflect.Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
        setStatic(AppManager.class, "instance", new AppManager());
        // the security checks and the reader's permission providers start again with the process (on a signed install, its signature checked)
        setStatic(SecurityManager.class, "instance", null);
        if (SignedInstall.signed) SignedInstall.certChecked(true);
        // the synced folders an earlier start in this JVM listed are not on this device
        setStatic(com.fx.module.syncfolder.SyncFolderManager.class, "instance", null);
        // the OneDrive client of an earlier start talks to that start's storage server
        setStatic(com.fx.module.cloud.provider.OneDriveProvider.class, "instance", null);
        // the double-tap guards have seen no tap yet (the reader's clock starts again with each test; the app's is the wall clock)
        setStatic(com.zaltero.uiextensions.utils.AppUtil.class, "sLastClickTime", 0L);
        setStatic(app.util.AppCommonUtil.class, "lastClickTime", 0L);
        // a fresh device has not granted all-files access (a test may have granted it in the settings)
        com.fx.app.ShadowStorageAccess.granted = false;
        // the screen size is read again (a test may run as a tablet)
        for (String size : new String[]{"largeScreen", "realWidth", "realHeight"}) setStatic(app.display.ScreenUtils.class, size, null);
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

    /** A photographed page for the scanner: a white sheet on a dark table with a bar of ink, as a PNG. */
    public static void scannedPage(File file, int ink) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 260, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.DKGRAY);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(android.graphics.Color.WHITE);
        canvas.drawRect(20, 20, 180, 240, paint);
        paint.setColor(ink);
        canvas.drawRect(40, 60, 160, 90, paint);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A PDF of A4 pages with a line of text each, an outline entry "Chapter n" for the pages given, and the
     * password for opening and owning it when one is given, written by PDFBox.
     */
    public static File book(File file, String password, int[] chapters, String... pageTexts) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 24);
                    cs.newLineAtOffset(60, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline outline =
                    new org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline();
            for (int chapter : chapters) {
                org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem item =
                        new org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem();
                item.setTitle("Chapter " + chapter);
                item.setDestination(doc.getPage(chapter - 1));
                outline.addLast(item);
            }
            doc.getDocumentCatalog().setDocumentOutline(outline);
            if (password != null) {
                doc.protect(new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(password, password,
                        new org.apache.pdfbox.pdmodel.encryption.AccessPermission()));
            }
            doc.save(file);
        }
        return file;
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

    /** A one-page Letter PDF that is only the image, drawn over the whole page, written by PDFBox. */
    public static File pdf(File file, java.awt.image.BufferedImage image) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(doc, image), 0, 0, 612, 792);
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

    /** The view is on screen: shown, laid out with a size, and inside its window. */
    public static void assertOnScreen(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        org.junit.Assert.assertTrue(view + " is not on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && xy[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    /** The view with this id in a shown dialog, or null. */
    public static <T extends View> T shown(int id) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        return null;
    }

    /** The shown dialog that asks for text (a name, a password) in its input field, or null. */
    public static android.app.Dialog askingDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View input = d.isShowing() ? d.findViewById(R.id.fx_dialog_edittext) : null;
            if (input != null && input.isShown()) return d;
        }
        return null;
    }

    /** The folder the Files tab shows first (the app's folder in Download), on mounted storage. */
    public static File filesFolder() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return new File(android.os.Environment.getExternalStorageDirectory(), "Download/Zaltero");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T shownOf(View view, Class<T> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view)) return (T) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = shownOf(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the Files tab, then the file's row, and waits until the reader shows the file. */
    public static void openFromFiles(File file) throws Exception {
        org.junit.Assert.assertTrue(Launcher.click("Files"));
        idle(1);
        // the folder's rows come in the background; the user drags the list up until the file's row shows
        View root = AppManager.getInstance().getActivity().getWindow().getDecorView();
        for (int i = 0; i < 20 && Launcher.findText(root, file.getName()) == null; i++) {
            View list = shownOf(root, androidx.recyclerview.widget.RecyclerView.class);
            if (list == null) {
                idle(1);
                continue;
            }
            long down = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100, 250, 0));
            for (int y = 10; y <= 200; y += 10) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + y, android.view.MotionEvent.ACTION_MOVE, 100, 250 - y, 0));
            }
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 210, android.view.MotionEvent.ACTION_UP, 100, 50, 0));
            idle(1);
        }
        org.junit.Assert.assertTrue(Launcher.click(file.getName()));
        waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null
                && file.getPath().equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath()));
        idle(1);
    }

    /** Taps the shown item of the tool type on the reader's current tab bar (a tap on a page corner first brings back bars that hid themselves). */
    public static void tapTool(int type) {
        if (!AppManager.getInstance().getReadManager().getMainFrame().isToolbarsVisible()) tapPage(0, 5, 5);
        for (com.zaltero.uiextensions.controls.toolbar.ToolItemBean bean : AppManager.getInstance().getReadManager().getMainFrame().getCurToolbar().getToolItems().toolItems) {
            if (bean.type == type && bean.toolItem.getContentView().isShown()) {
                bean.toolItem.getContentView().performClick();
                idle(1);
                return;
            }
        }
        throw new AssertionError("no tool " + type + " shown");
    }

    /** Where the PDF point of the page shows on the reader's page view. */
    private static android.graphics.PointF onView(int page, float x, float y) {
        com.zaltero.sdk.PDFViewCtrl view = AppManager.getInstance().getReadManager().getViewCtrl();
        android.graphics.PointF pt = new android.graphics.PointF(x, y);
        view.convertPdfPtToPageViewPt(pt, pt, page);
        view.convertPageViewPtToDisplayViewPt(pt, pt, page);
        return pt;
    }

    private static void touch(long down, int action, android.graphics.PointF pt) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, pt.x, pt.y, 0);
        AppManager.getInstance().getReadManager().getViewCtrl().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's tap at the PDF point of the page on the reader's page view. */
    public static void tapPage(int page, float x, float y) {
        android.graphics.PointF pt = onView(page, x, y);
        long down = android.os.SystemClock.uptimeMillis();
        touch(down, android.view.MotionEvent.ACTION_DOWN, pt);
        idle(0);
        touch(down, android.view.MotionEvent.ACTION_UP, pt);
        idle(1);
    }

    /** A finger drawn over the page from the first PDF point through the others, in steps, on the reader's page view. */
    public static void dragPage(int page, float... xy) {
        long down = android.os.SystemClock.uptimeMillis();
        touch(down, android.view.MotionEvent.ACTION_DOWN, onView(page, xy[0], xy[1]));
        for (int i = 2; i < xy.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                float f = step / 10f;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                touch(down, android.view.MotionEvent.ACTION_MOVE, onView(page, xy[i - 2] + (xy[i] - xy[i - 2]) * f, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * f));
            }
        }
        touch(down, android.view.MotionEvent.ACTION_UP, onView(page, xy[xy.length - 2], xy[xy.length - 1]));
        idle(1);
    }

    /** Whether the open document's last change can be undone (the background work of an edit is done). */
    public static boolean canUndo() {
        return AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().canUndo();
    }

    /** The user leaves the reader by Back (as often as it takes): the changed document is saved into its file. */
    public static void closeReader(AppActivity activity) throws Exception {
        for (int i = 0; i < 6 && AppManager.getInstance().getCurrentIndex() != 1; i++) {
            Thread.sleep(600); // a key press, not a repeat
            activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            idle(1);
        }
        waitFor(() -> AppManager.getInstance().getCurrentIndex() == 1);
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
