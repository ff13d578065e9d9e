package com.fx.module.cooperation;

import android.view.ViewGroup;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.module.cpdf.ConnectPdfModule;
import com.fx.module.cpdf.ConnectedPdfServer;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.button.UISpotImageView;
import com.zaltero.mobile.pdf.cnedu.R;

import app.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Shared review from the app's start, signed in as Ann, with the service list end point pointed at
 * the local connected-PDF server: ReviewManager creates the review with its invitation, the
 * "Shared" list shows it, and Ann's comment reaches the server and comes back in the review's
 * annotation list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class SharedReviewTest {
    private ConnectedPdfServer server;
    private final ReviewManager reviews = new ReviewManager();
    private AppActivity activity;

    @Before
    public void startAppSignedIn() throws Exception {
        server = new ConnectedPdfServer();
        activity = AppStart.signedInStart(server);
        AppStart.waitFor(() -> ServiceConfigManager.getInstance().getServiceUrl("fcp_share_review") != null);
        assertEquals(server.baseUrl() + "/review", ServiceConfigManager.getInstance().getServiceUrl("fcp_share_review"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ShareParams invite(String email) {
        ShareParams request = new ShareParams();
        request.linkMode = true;
        CooperationFlag reviewer = new CooperationFlag();
        reviewer.label = email;
        request.participants.add(reviewer);
        return request;
    }

    @Test
    public void createdReviewIsListedAndACommentIsSynced() throws Exception {
        ShareParams request = invite("bob@example.org");
        assertEquals(0, reviews.createReview("/storage/Docs/plan.pdf", request));
        assertNotNull(request.reviewId);
        assertTrue(request.link.startsWith(server.baseUrl()));

        List<ShareDetails> shared = new ArrayList<>();
        assertEquals(0, reviews.fetchReviewList(shared, 0, new ShareFilterState(100)));
        assertEquals(1, shared.size());
        assertEquals("plan.pdf", shared.get(0).fileName);
        assertEquals(request.reviewId, shared.get(0).fileId);
        assertEquals(1, shared.get(0).state);
        assertEquals("bob@example.org", shared.get(0).members.get(0).userName);

        String xfdf = "<square page=\"0\" name=\"n-1\"/>";
        assertEquals(0, reviews.pushAnnot(request.reviewId, "n-1", xfdf, 5, "Square", 1, "{}"));
        assertEquals(Collections.singletonList(xfdf), server.annotationsOf(request.reviewId));

        List<ShareRecord> records = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        assertEquals(0, reviews.fetchAnnotations(request.reviewId, "0000-00-00 00:00:00:000", -1, 1, records, ids));
        assertEquals(1, records.size());
        assertEquals("n-1", records.get(0).sessionId);
        assertEquals("u-ann", records.get(0).fileName);
        assertEquals(xfdf, records.get(0).annotXfdf);
        assertEquals(Collections.singletonList("n-1"), ids);
    }

    private void openPdf() throws Exception {
        File pdf = AppStart.pdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.pdf"), 1);
        AppManager.getInstance().getReadManager().openDocument(pdf.getPath());
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getDocView().getDoc() != null);
    }

    /** Past the start page and its prompts, to the home screen. */
    private void toHome() throws Exception {
        activity.findViewById(R.id.nui_startup_button).performClick();
        AppStart.idle(1);
        for (int i = 0; i < 3 && Launcher.click("Not now"); i++) {
            AppStart.idle(1);
        }
    }

    @Test
    public void theSharedTabListsTheReview() throws Exception {
        // shared earlier, from another device
        assertEquals(0, reviews.createReview("/storage/Docs/plan.pdf", invite("bob@example.org")));
        toHome();
        // Ann's sign-in completing (the account's own event) brings the Shared tab and its list
        AppManager.getInstance().getEventManager().notifyAccountChanged("ann@example.org", "u-ann", "token-ann");
        assertTrue(Launcher.click(activity.getString(R.string.nui_shared)));
        AppStart.waitFor(() -> Launcher.findText(activity.getWindow().getDecorView(), "plan.pdf") != null);
    }

    /** Message polling runs where the connected-PDF modules are registered: on zh-CN devices in this edition. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aWaitingInvitationLightsTheNotificationUntilDelivered() throws Exception {
        // Ann is among the invited of a review: the server keeps an invitation message for her
        assertEquals(0, reviews.createReview("/storage/Docs/plan.pdf", invite("ann@example.org")));
        toHome();
        assertTrue(Launcher.click("Discover"));
        AppStart.idle(1);
        ViewGroup item = activity.findViewById(R.id.id_cooperation_notification);
        UISpotImageView found = null;
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof UISpotImageView) found = (UISpotImageView) item.getChildAt(i);
        }
        UISpotImageView bell = found;
        assertFalse(bell.isHotspot());

        // messages are polled while the reader exists
        openPdf();
        ConnectPdfModule.refreshInstance();
        AppStart.waitFor(bell::isHotspot);
        // the poll reported the invitation delivered, so the next one finds nothing waiting
        ConnectPdfModule.refreshInstance();
        AppStart.waitFor(() -> !bell.isHotspot());
    }

    @Test
    public void modulesOfOtherEditionsStayOff() throws Exception {
        AppStart.idle(2);
        assertNotNull(AppManager.getInstance().findModule("CooperationReview"));
        assertNull(AppManager.getInstance().findModule("ZalteroAiModule"));
        assertNull(AppManager.getInstance().findModule("Template"));
        // the reader would add e-sign when it loads its modules
        openPdf();
        assertNull(AppManager.getInstance().findModule("ZalteroESign"));
    }

    @Test
    public void deletedReviewReadsAsUnshared() {
        ShareParams request = invite("bob@example.org");
        assertEquals(0, reviews.createReview("/storage/Docs/plan.pdf", request));
        assertEquals(0, reviews.deleteReview(request.reviewId));

        ShareDetails details = new ShareDetails();
        details.fileId = request.reviewId;
        // the server answers 110007 for a session that is gone: success, with no session left
        assertEquals(0, reviews.fetchReviewDetail(details, "u-ann"));
        assertNull(details.fileId);
    }
}
