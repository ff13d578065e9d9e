/*
 * Tests sharing a PDF. From a file row's menu, Share must start a chooser with request code 500
 * wrapping a SEND intent of type application/pdf. That intent's stream must be a content URI that
 * yields the file's bytes. From the reader, a document marked changed is shared as a copy in the
 * cache path; once the chooser's result arrives the copy is deleted and the original file stays.
 */
package app.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.TabItem;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.AppStart;
import app.document.StoragePaths;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.AllFilesAccess.class)
public class ShareBarModuleTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /**
     * Set by sent() and kept so the second test can deliver a result for the same chooser intent.
     */
    private ShadowActivity.IntentForResult chooser;

    /** The chooser the app started, and the share intent in it. */
    private Intent sent(AppActivity activity) {
        // Robolectric hands back the next activity started for a result, so each call of sent()
        // takes one started chooser.
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(500, chooser.requestCode);
        // The share intent itself travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        return send;
    }

    private static byte[] read(Uri uri) throws Exception {
        // The bytes are read through the app's content resolver, so they come from whatever
        // provider serves the URI, not from the file path.
        try (InputStream in = AppManager.getInstance().getContext().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void fileMenuSharesTheFileThroughTheProvider() throws Exception {
        AppActivity activity = AppStart.home();
        File file = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/offer.pdf"), 1);
        // The menu is shown for the file's tab info, anchored at the activity's content view.
        TabItem.TabInfo info = AppStart.fileRow(file);
        AppManager.getInstance().getUiLayout().getTabMenu().show(info, activity.findViewById(android.R.id.content));
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.nui_share)));

        Uri stream = sent(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme, not file, shows the file is handed out through a provider.
        assertEquals("content", stream.getScheme());
        assertArrayEquals(Files.readAllBytes(file.toPath()), read(stream));
    }

    @Test
    public void readerSharesAChangedDocumentAsACopyDroppedAfterwards() throws Exception {
        AppActivity activity = AppStart.home();
        File file = AppStart.pdf(new File(Environment.getExternalStorageDirectory(), "Docs/offer.pdf"), 2);
        AppStart.open(file);
        // The document is marked changed; the share is then expected to go through a copy named
        // after the file in the cache path.
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setDocModified(true);
        // homeShareItem is private, so it is read by reflection from the module registered as
        // HomeShare.
        Field item = ShareBarModule.class.getDeclaredField("homeShareItem");
        item.setAccessible(true);
        Thread.sleep(600); // a tap, not a double tap
        ((BaseItemImpl) item.get(AppManager.getInstance().findModule("HomeShare"))).getContentView().performClick();
        AppStart.idle(1);

        Uri stream = sent(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy keeps the original's name, offer.pdf.
        File copy = new File(StoragePaths.getCachePath(), "offer.pdf");
        assertTrue(copy.exists());
        assertArrayEquals(Files.readAllBytes(copy.toPath()), read(stream));
        // the share app reports back: the copy is removed, the document stays
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        // The chooser got RESULT_OK through receiveResult; after that the cache copy must be gone
        // and the original file must still exist.
        assertFalse(copy.exists());
        assertTrue(file.exists());
    }
}
