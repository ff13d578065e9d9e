/*
 * Runs Cloud Docs sharing for a paying user under a signed-install rule. shareChoice writes r.pdf
 * into the launcher's storage root, opens Files and the cloud place, climbs from the file name to
 * its list row, and opens that row's menu, then Share, then the option whose string id is given.
 * Each test counts the local services' review ids before acting, waits for exactly one more, and
 * treats the entry at the old count as the new review. The get-link test checks the share intent's
 * text. The invite test checks the server's member list and the toast.
 */
package app.cloud;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.AppStart;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ShadowStorageAccess;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.cloud.CloudJobsTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** The shared-review link of a "Cloud Docs" file, from its row's menu, for a paying user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStorageAccess.class)
public class CloudDocsReviewTest {
    @Rule
    public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /** A paying user's Cloud Docs file r.pdf: its row's menu, Share, and the choice with that word. */
    private static AppActivity shareChoice(int choice) throws Exception {
        AppActivity activity = AppStart.paidHome("paul@example.com");
        // The file is written before the place is opened, so the listing shows it.
        Files.write(new File(Launcher.storage().getRoot(), "r.pdf").toPath(), "%PDF-1.4 review".getBytes(StandardCharsets.UTF_8));
        assertTrue(Launcher.click("Files"));
        AppStart.idle(1);
        CloudTaskPanel panel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
        // Opening the place lists it asynchronously, so the name is waited for rather than read at
        // once.
        panel.currentItem.getContainer().performClick();
        idleUntil(() -> Launcher.findText(activity.getWindow().getDecorView(), "r.pdf") != null);
        View row = Launcher.findText(activity.getWindow().getDecorView(), "r.pdf");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.nfb_item_func).performClick();
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.nui_share)));
        AppStart.idle(1);
        // choice is a string resource id, and its text is what gets clicked.
        assertTrue(Launcher.click(activity.getString(choice)));
        AppStart.idle(1);
        return activity;
    }

    @Test
    public void getLinkRegistersTheReviewAndSharesItsLink() throws Exception {
        AppActivity activity = shareChoice(R.string.nui_share_getlink);
        // Counted before Create, so index before of the list is the review this test makes.
        int before = Launcher.services().reviewIds().size();
        // the link's page: its Create control, shown with its word, creates it
        AppStart.assertOnScreen(AppStart.shown(R.id.nui_getlink_create));
        assertTrue(Launcher.click(activity.getString(R.string.nui_getlink_create)));

        idleUntil(() -> Launcher.services().reviewIds().size() == before + 1);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the actual SEND intent sits in its EXTRA_INTENT
        // extra.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String link = sent.getStringExtra(Intent.EXTRA_TEXT);
        String review = Launcher.services().reviewIds().get(before);
        // The shared link carries the id of the review registered on the server.
        assertTrue(link, link.contains(review));
        // the link names the file
        assertTrue(link, link.contains("fileName=r.pdf&"));
    }

    @Test
    public void invitedAddressTypedInTheInvitePageBecomesAReviewer() throws Exception {
        AppActivity activity = shareChoice(R.string.nui_share_invite_others);
        int before = Launcher.services().reviewIds().size();
        EditText email = AppStart.shown(R.id.nui_share_invite_edit);
        AppStart.assertOnScreen(email);
        email.setText("bob@example.org");
        // The Done action commits the typed address to the invite list before Send is pressed.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.nui_send)));

        idleUntil(() -> Launcher.services().reviewIds().size() == before + 1);
        String review = Launcher.services().reviewIds().get(before);
        // Membership is read back from the services server, not from the app's UI.
        idleUntil(() -> Launcher.services().membersOf(review).contains("bob@example.org"));
        // the app tells the user the invitation went out
        idleUntil(() -> activity.getString(R.string.nui_share_invitation_sent).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
