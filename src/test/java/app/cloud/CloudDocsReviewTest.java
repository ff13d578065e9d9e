package app.cloud;

import android.content.Intent;
import android.view.View;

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

    @Test
    public void getLinkRegistersTheReviewAndSharesItsLink() throws Exception {
        AppActivity activity = AppStart.paidHome("paul@example.com");
        Files.write(new File(Launcher.storage().getRoot(), "r.pdf").toPath(), "%PDF-1.4 review".getBytes(StandardCharsets.UTF_8));
        int before = Launcher.services().reviewIds().size();
        assertTrue(Launcher.click("Files"));
        AppStart.idle(1);
        CloudTaskPanel panel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
        panel.currentItem.getContainer().performClick();
        idleUntil(() -> Launcher.findText(activity.getWindow().getDecorView(), "r.pdf") != null);
        View row = Launcher.findText(activity.getWindow().getDecorView(), "r.pdf");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.nfb_item_func).performClick();
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.nui_share)));
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.nui_share_getlink)));
        AppStart.idle(1);
        // the link's page: create it
        AppStart.shown(R.id.nui_getlink_create).performClick();

        idleUntil(() -> Launcher.services().reviewIds().size() == before + 1);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String link = sent.getStringExtra(Intent.EXTRA_TEXT);
        String review = Launcher.services().reviewIds().get(before);
        assertTrue(link, link.contains(review));
        // the link names the file
        assertTrue(link, link.contains("fileName=r.pdf&"));
    }
}
