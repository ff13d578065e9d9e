/*
 * Robolectric tests follow the Scan entry under Discover. With demo mode off, the flow ends in a
 * toast and a log line about the licence, and no activity is started. With demo mode on, the test
 * drives each screen itself. Each next screen is built with Robolectric.buildActivity from the
 * intent the previous one started: camera, album folders, album grid, then the pages screen. The
 * album result is fed back by hand, and after Save the test checks that the reader holds a
 * two-page PDF.
 */
package app.melvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.pellenia.android.appframework.ScanEngine;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.pdfscan.PDFScanManager;
import com.zaltero.pdfscan.activity.EditPDFActivity;
import com.zaltero.pdfscan.activity.ScannerCameraActivity;
import com.zaltero.pdfscan.views.util.UilLocalAlbum;
import com.zaltero.pdfscan.views.util.UilLocalAlbumDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.AppStart;

/** Discover, Scan: stopped at the scanning SDK's licence; behind it (demo mode), two pictures become a PDF opened in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MelvaRioScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after each test, so demo mode and the scan manager's statics do not carry over into the
     * next test.
     */
    @After
    public void licenceGate() throws Exception {
        ScanEngine.setDemoMode(false);
        // as in a new process: the engines are not set up, the scanner's toolbars not built
        AppStart.setStatic(PDFScanManager.class, "instance", null);
        AppStart.setStatic(PDFScanManager.class, "scannerInitialized", false);
        AppStart.setStatic(PDFScanManager.class, "compressionInitialized", false);
    }

    private AppActivity discoverScan() throws Exception {
        // a device with a camera, which the app may use
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppActivity activity = AppStart.home();
        // Drains activities started during start-up, so later getNextStartedActivity calls only
        // see the scan flow.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens opened by the start-up
        }
        // Opens Discover and then its Scan entry, each by its localized label.
        assertTrue(Launcher.click(activity.getString(R.string.nui_discory)));
        AppStart.idle(1);
        assertTrue(Launcher.click(activity.getString(R.string.hm_photo2pdf_Scan)));
        AppStart.idle(1);
        return activity;
    }

    @Test
    public void scanEndsAtTheLicenceMessage() throws Exception {
        AppActivity activity = discoverScan();
        // The failure shows as a toast carrying the invalid-licence string.
        assertEquals(app.getString(R.string.rv_invalid_license), ShadowToast.getTextOfLatestToast());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any log item with exactly this message counts.
            logged |= "Mobile Scanning RDK License invalid".equals(item.msg);
        }
        assertTrue(logged);
        // Null means no scanner screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void twoPicturesScannedOpenAsATwoPagePdf() throws Exception {
        // Demo mode lets the engine past the licence stop that the first test expects.
        ScanEngine.setDemoMode(true);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Both pictures go into DCIM/Camera; the test later picks folder 0 and grid items 0 and 1.
        AppStart.scannedPage(new File(camera, "page1.png"), Color.BLACK);
        AppStart.scannedPage(new File(camera, "page2.png"), Color.BLACK);
        AppActivity activity = discoverScan();

        // the camera screen; its gallery: the folder, then both pictures
        Activity scanner = Robolectric.buildActivity(ScannerCameraActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        click(scanner.findViewById(com.zaltero.pdfscan.R.id.scan_choose_image_button));
        // The gallery is started for a result; its request is kept, both to build the album and to
        // send the result back later.
        ShadowActivity.IntentForResult albumRequest = shadowOf(scanner).getNextStartedActivityForResult();
        UilLocalAlbum album = Robolectric.buildActivity(UilLocalAlbum.class, albumRequest.intent).setup().get();
        ListView folders = album.findViewById(com.zaltero.pdfscan.R.id.scanner_local_album_folder_list);
        // The folder adapter is filled later, so the test waits for it.
        AppStart.waitFor(() -> folders.getAdapter() != null);
        // Clicks folder 0 through performItemClick with a newly inflated row view.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        UilLocalAlbumDetail detail = Robolectric.buildActivity(UilLocalAlbumDetail.class, shadowOf(album).getNextStartedActivity()).setup().get();
        GridView grid = detail.findViewById(com.zaltero.pdfscan.R.id.gridview);
        // Ticks the checkboxes on views taken from the adapter for grid items 0 and 1.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(com.zaltero.pdfscan.R.id.fx_photo2pdf_simple_list_item_checkbox)).setChecked(true);
        }
        click(detail.findViewById(com.zaltero.pdfscan.R.id.album_finish));
        // Robolectric does not deliver activity results here, so RESULT_OK is passed to the
        // scanner with the request's intent and no data.
        shadowOf(scanner).receiveResult(albumRequest.intent, Activity.RESULT_OK, null);
        // The preview button's text is the page count, which is 2 once both pictures are added.
        AppStart.waitFor(() -> "2".contentEquals(((android.widget.TextView) scanner.findViewById(com.zaltero.pdfscan.R.id.scan_doc_preview_button)).getText()));

        // Done: the pages screen; its save button, the save dialog's Save
        click(scanner.findViewById(com.zaltero.pdfscan.R.id.scan_done_btn));
        // The Done click starts the pages screen, and its intent builds the editor.
        Intent pages = shadowOf(scanner).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(EditPDFActivity.class, pages).setup().get();
        AppStart.idle(1);
        click(editor.findViewById(R.id.id_scan_save));
        // The save dialog's Save is found by its text, using the home activity's string.
        assertTrue(Launcher.click(activity.getString(R.string.fx_string_save)));

        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getActiveFile() != null
                && AppManager.getInstance().getReadManager().getActiveFile().getDoc() != null);
        assertTrue(AppManager.getInstance().getReadManager().getActiveFile().getFilePath().endsWith(".pdf"));
        // The reader's view control reports one page for each picture.
        assertEquals(2, AppManager.getInstance().getReadManager().getViewCtrl().getPageCount());
    }

    /**
     * Advances the clock a second before every click and lets pending work run after it, so clicks
     * in a row are at least a second apart.
     */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        AppStart.idle(1);
    }
}
