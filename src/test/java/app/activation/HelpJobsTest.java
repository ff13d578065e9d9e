/*
 * Drives the help dialog opened from the home screen and checks the address its web view loads for
 * each entry. web searches a view tree for a shown WebView, and page reads that view's last loaded
 * URL through Robolectric's shadow. tap clicks a view by id, idles, and returns the root taken
 * before the click, which page then searches. Between entries a back key on that root closes the
 * page. Two tests also read the bundled about asset to check that it uses the query values.
 */
package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fx.app.AppManager;
import com.fx.app.ShadowStorageAccess;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.AppActivity;
import com.fx.module.account.AccountJobsTest;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppStart;
import app.download.UrlConfig;

/** The help dialog from the home menu: what's new, about, and the EULA and privacy pages of the legal page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class HelpJobsTest {

    /** The address the page shown in the help dialog loaded. */
    static String page(View help) {
        WebView web = web(help);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Depth-first search in child order that returns the first shown WebView; a WebView that is
     * not shown is passed over and the search goes on. Null when nothing matches.
     */
    static WebView web(View view) {
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static View tap(int id) throws Exception {
        View view = AccountJobsTest.find(id);
        // Taken before the click, since the click can change the window that holds the view.
        View root = view.getRootView();
        view.performClick();
        // Lets the work posted by the click run before the caller looks at the page.
        AppStart.idle(1);
        return root;
    }

    @Test
    public void helpPagesOpen() throws Exception {
        AppStart.home();
        ((HelpModule) AppManager.getInstance().findModule("help")).showHelpDialog();
        AppStart.idle(1);

        // The What's New address is the configured URL with a language parameter appended.
        View help = tap(R.id.hm_help_whatsnew);
        assertTrue(page(help), page(help).startsWith(UrlConfig.whatsNewUrl + "&language="));
        // Back on the dialog closes the page so the next entry can be reached.
        help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppStart.idle(1);

        help = tap(R.id.hm_help_about);
        assertTrue(page(help), page(help).startsWith("file:///android_asset/about/"));
        help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppStart.idle(1);

        // The legal entry opens a sub-list, and the EULA and privacy entries are tapped from it.
        tap(R.id.hm_help_legal);
        help = tap(R.id.hm_help_elua);
        assertEquals(UrlConfig.eulaUrl, page(help));
        help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppStart.idle(1);
        help = tap(R.id.hm_help_policy);
        assertEquals(UrlConfig.privacyPolicyUrl, page(help));
    }

    @Test
    @Config(qualifiers = "night")
    public void inNightModeTheHelpEntriesHaveWordsAndAboutNamesTheApp() throws Exception {
        AppActivity activity = AppStart.home();
        // the system's night mode gives the theme its dark background
        assertTrue(ThemeUtil2.isWhiteBackground());
        ((HelpModule) AppManager.getInstance().findModule("help")).showHelpDialog();
        AppStart.idle(1);
        TextView guide = (TextView) AccountJobsTest.find(R.id.hm_help_guide);
        AppStart.assertOnScreen(guide);
        // The entry shows its own string resource, so its text is not blank on the dark
        // background.
        assertEquals(activity.getString(R.string.hm_help_guide), guide.getText().toString());

        View help = tap(R.id.hm_help_about);
        String about = page(help);
        // In night mode the about page is the cn asset, with the app name in its query and a dark
        // flag.
        assertTrue(about, about.startsWith("file:///android_asset/about/about_cn.html?appname=") && about.contains("&dark=dark"));
        // the page is in the app's assets and writes out the name and version of its query
        try (java.io.InputStream in = activity.getAssets().open("about/about_cn.html")) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html.contains("query.get(\"appname\")") && html.contains("query.get(\"version\")"));
        }
    }

    @Test
    public void aboutShowsTheRegistrationAsALink() throws Exception {
        AppActivity activity = AppStart.home();
        ((HelpModule) AppManager.getInstance().findModule("help")).showHelpDialog();
        AppStart.idle(1);
        // The version query value starts with the registration label followed by an HTML anchor to
        // the registry site.
        String version = android.net.Uri.parse(page(tap(R.id.hm_help_about))).getQueryParameter("version");
        assertTrue(version, version.startsWith(activity.getString(R.string.app_regitration) + ": <a href=\"https://beian.miit.gov.cn/\""));
        // the page puts that line in as the markup it is, not as its text
        try (java.io.InputStream in = activity.getAssets().open("about/about_cn.html")) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html.contains("getElementById(\"version\").innerHTML = query.get(\"version\")"));
        }
    }
}
