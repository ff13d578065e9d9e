package com.fx.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fx.app.read.AppRdkViewCtrl;
import com.fx.app.ui.AppActivity;
import com.fx.module.cpdf.ConnectedPdfServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.cloud.server.LocalStorageServer;
import app.download.UrlConfig;
import localserver.AccountServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: AppMain, then AppActivity with the launch intent (a VIEW
 * intent for a file given in launcher.file or as the first argument), prints the visible texts of every window and
 * saves a screenshot PNG. On a first start that is the start-up page with the policy dialog; the
 * launcher then taps Agree, the start button, "Not now" and the sign-in prompts' close button,
 * prints the home screen with its tabs, opens the "+" menu and prints it too; for a file, it
 * prints the reader and its file and page count. The
 * start-up requests go to stand-in servers on loopback (the end-point setting,
 * UrlConfig.termsHashtagUrl). The main looper runs for a bounded time only (the heartbeat
 * reposts itself every second).
 *
 * Run: mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.fx.app.Launcher
 *      -Drobolectric.usePreinstrumentedJars=false
 *      [-Dlauncher.file=path/to/file.pdf] [-Dlauncher.out=target/launcher] [-Dlauncher.accept=false]
 * (the file goes in a property: -Dexec.args would also replace the arguments of the build's
 * package-resources step).
 */
public class Launcher {
    static Activity current;

    public static void main(String[] args) {
        String file = args.length > 0 ? args[0] : System.getProperty("launcher.file");
        if (file != null) {
            System.setProperty("launcher.file", new File(file).getAbsolutePath());
        }
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi", shadows = ShadowStorageAccess.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            File out = new File(System.getProperty("launcher.out", "target/launcher"));
            out.mkdirs();
            String file = System.getProperty("launcher.file");
            loopback();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
            if (file != null) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(file)), "application/pdf");
            } else {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            }
            Activity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
            current = activity;
            idle(3);
            show("start", out);

            if (Boolean.parseBoolean(System.getProperty("launcher.accept", "true"))) {
                if (click("Agree")) {
                    idle(2);
                }
                View start = activity.findViewById(com.zaltero.mobile.pdf.cnedu.R.id.nui_startup_button);
                if (start != null && start.isShown()) {
                    start.performClick();
                    idle(2);
                }
                // the notification and all-files access prompts that follow: "Not now"
                for (int i = 0; i < 3 && click("Not now"); i++) {
                    idle(2);
                }
                // the sign-in prompts a first start shows (the account check, then the start-up page): closed,
                // and their question whether to open this machine's address (no trusted host): Cancel
                String close = activity.getString(com.zaltero.mobile.pdf.cnedu.R.string.atb_hm_close_button);
                for (int i = 0; i < 4 && (click("Cancel") || click(close)); i++) {
                    idle(1);
                }
                show(file != null ? "reader" : "home", out);
                View add = activity.findViewById(com.zaltero.mobile.pdf.cnedu.R.id.id_home_add);
                if (add != null && add.isShown()) {
                    add.performClick();
                    idle(1);
                    show("menu", out);
                }
            }
            if (file != null) {
                AppRdkViewCtrl reader = AppManager.getInstance().getReadManager().getViewCtrl();
                System.out.println("== reader: " + reader.getFilePath() + ", " + reader.getPageCount() + " pages");
            }
            // the app's own worker threads keep running; the launcher ends here
            System.out.flush();
            System.exit(0);
        }
    }

    private static ConnectedPdfServer server;
    private static AccountServer account;
    private static LocalStorageServer storage;

    /**
     * Points the app's servers at the stand-ins on this machine, through the app's own settings: the
     * end point of the service list (its platform requests go on to the conversion stand-in), the
     * policy version URL, the licence activation server, and the cloud places (the storage stand-in,
     * also the "Cloud Docs" repository of the service list). Call before the start.
     */
    public static void loopback() throws Exception {
        if (server == null) {
            server = new ConnectedPdfServer();
            // conversions and OCR (fcp_platform_url is this server) go on to the conversion stand-in
            server.setPlatformUpstream(new app.convert.ConvertServer(
                    java.nio.file.Files.createTempDirectory("convert").toFile()).baseUrl());
            account = new AccountServer(server.baseUrl());
            storage = LocalStorageServer.start(java.nio.file.Files.createTempDirectory("cloud").toFile());
            server.setUrl("fcp_cmis_url", storage.getBaseUrl());
        }
        // the account stand-in is the end point; what it does not answer goes on to the server above
        AppManager.getInstance().getPreferences().putString("sp_name_cpdf_end_point", "sp_key_cpdf_end_point", account.getBaseUrl());
        AppManager.getInstance().getPreferences().putString("ActivationModule", "activation_server", account.getBaseUrl() + "/activation");
        UrlConfig.termsHashtagUrl = server.baseUrl() + "/company/termshashtag.html";
    }

    /** The account stand-in of loopback(): a test's own call to its subscribe(e-mail) makes that user a paying one. */
    public static AccountServer account() {
        return account;
    }

    /** The connected-PDF stand-in of loopback() (service list, shared reviews). */
    public static ConnectedPdfServer services() {
        return server;
    }

    /** The storage stand-in of loopback(), its folder the cloud places' files. */
    public static LocalStorageServer storage() {
        return storage;
    }

    /** Runs the main looper for the given seconds of clock time. */
    static void idle(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Prints the visible texts of each window, topmost last, and saves them drawn as one PNG. */
    static void show(String name, File dir) throws Exception {
        List<View> roots = rootViews();
        System.out.println("== screen: " + name);
        for (View root : roots) {
            if (root.isShown()) {
                System.out.println("-- window " + root.getClass().getSimpleName());
                printTexts(root);
            }
        }
        View base = current != null ? current.getWindow().getDecorView() : null;
        if (base == null || base.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            if (root == base || !root.isShown() || root.getWidth() == 0) {
                continue;
            }
            int x = (base.getWidth() - root.getWidth()) / 2;
            int y = (base.getHeight() - root.getHeight()) / 2;
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                if ((wlp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) x = wlp.x;
                if ((wlp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) y = wlp.y;
                if ((wlp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (wlp.dimAmount * 255), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("-- screenshot " + png.getPath());
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Taps the shown view with this text (or its nearest parent with a click listener) in the topmost window that has it. */
    public static boolean click(String text) throws Exception {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View target = findText(roots.get(i), text);
            if (target != null) {
                View v = target;
                while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                return (v.hasOnClickListeners() ? v : target).performClick();
            }
        }
        return false;
    }

    public static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root views of all windows (activity, dialogs, popups) in the order they were added. */
    @SuppressWarnings("unchecked")
    public static List<View> rootViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }
}
