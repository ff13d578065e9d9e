package app.dictionary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.modules.textselect.TextSelectToolHandler;
import com.zaltero.uiextensions.modules.textselect.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class DictionaryModuleTest {

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theSelectionsLastWordOpensItsDictionaryPage() throws Exception {
        AppActivity activity = AppStart.home();
        File pdf = AppStart.pdf(new File(activity.getFilesDir(), "words.pdf"), "a happy serendipity", 14, 700);
        AppStart.open(pdf);
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);

        // a long press selects the text; the selection menu's dictionary entry looks it up
        TextSelectToolHandler select = (TextSelectToolHandler) AppManager.getInstance().getReadManager()
                .getUIExtensionsManager().getToolHandlerByType(TextSelectToolHandler.TYPE);
        assertTrue(select.onLongPress(0, null));
        for (b item : select.getExtensionMenuItems()) {
            if (activity.getString(R.string.nui_dictionary).equals(item.getItem().getTitle())) {
                select.onExtensionItemClicked(item);
            }
        }
        AppStart.idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String url = shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.dictionary.com/browse/serendipity?"));
    }
}
