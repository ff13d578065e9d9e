/*
 * Robolectric tests drive the scanner's screens through clicks and hand-built intents. Each screen
 * is given the same document session through SessionIntentUtils, so the test can read the pages
 * back from the session it created. Robolectric only records a started activity, so each test
 * builds the next screen from the captured intent and feeds results back with receiveResult. Work
 * that runs off the main thread is awaited with waitFor, which polls for up to 30 seconds of real
 * time and idles the main looper between polls. The setup and teardown reset shared static state
 * and the demo flag, so each test starts as a fresh process would.
 */
package com.zaltero.pdfscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fx.app.Launcher;
import com.zaltero.pdfscan.activity.CropActivity;
import com.zaltero.pdfscan.activity.EditImageActivity;
import com.zaltero.pdfscan.activity.EditPDFActivity;
import com.zaltero.pdfscan.activity.ScannerCameraActivity;
import com.zaltero.pdfscan.fragment.ScannerListFragment;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.zaltero.pdfscan.views.CropView;
import com.zaltero.pdfscan.views.ToastSeekBar;
import com.zaltero.pdfscan.views.util.UilLocalAlbum;
import com.zaltero.pdfscan.views.util.UilLocalAlbumDetail;
import com.lorronor.mobile.scanning.DocumentEditingSession;
import com.lorronor.mobile.scanning.DocumentSession;
import com.lorronor.mobile.scanning.DocumentSessionManager;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;
import com.pellenia.android.appframework.BitmapWithMetadata;
import com.pellenia.android.appframework.CompressionParameter;
import com.pellenia.android.appframework.Document;
import com.pellenia.android.appframework.DocumentManager;
import com.pellenia.android.appframework.ScanEngine;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.AppStart;

/**
 * Behind the licence gate (demo mode on): two pictures imported from the gallery become pages,
 * one is cropped and turned grey, and the pages are saved as a PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFlowTest {
    /**
     * The test application, used as the context for every intent and for the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The error code passed to the save listener; it stays -1 until the callback runs, and waitFor
     * keys on it becoming non-negative.
     */
    private final int[] saved = {-1};

    @Before
    public void demoMode() throws Exception {
        // Demo mode is set before any screen is built; the @After method turns it off again.
        ScanEngine.setDemoMode(true);
        // the double-click guard keeps the last click time of an earlier test, while the clock starts anew
        AppStart.setStatic(com.zaltero.uiextensions.utils.AppUtil.class, "sLastClickTime", 0L);
        // nor has a fresh process the scan listeners and callbacks that an earlier start of the app registered
        AppStart.setStatic(ScanListenerRegistry.class, "instance", null);
        // Clears the manager singleton, so callbacks set by an earlier test are not seen here.
        AppStart.setStatic(PDFScanManager.class, "instance", null);
        AppStart.setStatic(com.zaltero.pdfscan.views.util.LocalPhotoManager.class, "instance", null);
    }

    @After
    public void licenceGate() throws Exception {
        // Turned off after each test, so it does not carry into other test classes run in the same
        // process.
        ScanEngine.setDemoMode(false);
        // the scan manager's toolbar stays in this test's page list screen: a later start gets a new one, as a new process
        AppStart.setStatic(PDFScanManager.class, "instance", null);
    }

    @Test
    public void importCropColourAndSaveAsPdf() throws Exception {
        // Both pictures go into one folder on external storage, which is why the gallery is
        // expected to list exactly one folder.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // The two pages get different colours, so the later checks can tell them apart.
        AppStart.scannedPage(new File(camera, "page1.png"), Color.rgb(200, 40, 40));
        AppStart.scannedPage(new File(camera, "page2.png"), Color.rgb(40, 40, 200));

        // the camera screen, as PDFScanManager.showUI opens it
        final DocumentEditingSession session = DocumentSessionManagerFactory.getInstance().createSession();
        // The session id travels in the intent, so the camera screen adds pages to the session
        // this test holds.
        Intent cameraIntent = new Intent(app, ScannerCameraActivity.class);
        SessionIntentUtils.saveSessionId(cameraIntent, session);
        Activity cameraActivity = Robolectric.buildActivity(ScannerCameraActivity.class, cameraIntent).setup().get();

        // gallery: folder list, then the folder's pictures
        click(cameraActivity.findViewById(R.id.scan_choose_image_button));
        // The gallery was started for a result; its intent is kept so that the same request can be
        // answered later.
        ShadowActivity.IntentForResult albumRequest = shadowOf(cameraActivity).getNextStartedActivityForResult();
        final UilLocalAlbum album = Robolectric.buildActivity(UilLocalAlbum.class, albumRequest.intent).setup().get();
        final ListView folders = album.findViewById(R.id.scanner_local_album_folder_list);
        // The folder list fills in asynchronously, so the test waits for the adapter before
        // counting folders.
        waitFor(() -> folders.getAdapter() != null);
        assertEquals(1, folders.getAdapter().getCount());
        // The row view is built by the adapter itself, and position 0 is the only folder.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        Intent detailIntent = shadowOf(album).getNextStartedActivity();
        UilLocalAlbumDetail detail = Robolectric.buildActivity(UilLocalAlbumDetail.class, detailIntent).setup().get();
        GridView grid = detail.findViewById(R.id.gridview);
        // Both cells are ticked through their check boxes, selecting both pictures.
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ((CheckBox) cell.findViewById(R.id.fx_photo2pdf_simple_list_item_checkbox)).setChecked(true);
        }
        click(detail.findViewById(R.id.album_finish));
        // The picker must finish with RESULT_OK; its data is not passed on, since the camera is
        // answered with null data.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // With null data, the camera gets the two pictures from state the gallery screens left
        // behind, not from the intent.
        shadowOf(cameraActivity).receiveResult(albumRequest.intent, Activity.RESULT_OK, null);

        // the pages
        waitFor(() -> session.getPageCount() == 2 && "2".contentEquals(((TextView) cameraActivity.findViewById(R.id.scan_doc_preview_button)).getText()));
        // The uncropped width is kept so that the crop can be checked at the end.
        int fullWidth = session.getImageForPage(0).getWidth();

        // crop the first page to its left half, then make it grey
        Intent editIntent = new Intent(app, EditImageActivity.class);
        SessionIntentUtils.saveSessionId(editIntent, session);
        // Page index 0 is the first page.
        editIntent.putExtra("page", 0);
        Activity edit = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup().get();
        idle();
        click(edit.findViewById(R.id.scanner_edit_image_crop_button));
        ShadowActivity.IntentForResult cropRequest = shadowOf(edit).getNextStartedActivityForResult();
        // The crop screen is built from the intent the editor started for a result.
        Activity crop = Robolectric.buildActivity(CropActivity.class, cropRequest.intent).setup().get();
        CropView cropView = crop.findViewById(R.id.cropView);
        // The four corners, given as fractions of the image, enclose its left half: x from 0 to
        // 0.5 and y from 0 to 1.
        cropView.setPoints(new PointF[]{new PointF(0, 0), new PointF(0.5f, 0), new PointF(0.5f, 1), new PointF(0, 1)});
        AppStart.assertOnScreen(crop.findViewById(R.id.photo2pdf_fragment_editimage_corp_save));
        click(crop.findViewById(R.id.photo2pdf_fragment_editimage_corp_save));
        // The crop screen's own result code and intent are passed back to the editor, as the
        // system would do.
        shadowOf(edit).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();

        click(edit.findViewById(R.id.scanner_edit_image_color_button));
        click(edit.findViewById(R.id.scanner_edit_image_color_image_view));
        idle();
        RecyclerView colours = edit.findViewById(R.id.scanner_edit_image_recycler_view_color_state);
        // The fourth entry of the colour list is chosen; the pixel check below expects it to leave
        // the page grey.
        click(colours.findViewHolderForAdapterPosition(3).itemView);
        idle();
        click(edit.findViewById(R.id.scanner_edit_image_save_button));
        click(edit.findViewById(R.id.scanner_edit_image_save_button));
        // Saving runs off the main thread, so the test waits for the editor to close.
        waitFor(edit::isFinishing);
        Bitmap page = session.getImageForPage(0).getBitmap();
        // The 0.6 bound leaves room around the half width: for a full width of 1000, the cropped
        // page must be narrower than 600, and a left-half crop is about 500.
        assertTrue(page.getWidth() < fullWidth * 0.6);
        int pixel = page.getPixel(page.getWidth() / 2, page.getHeight() / 2);
        // A grey pixel has equal red, green and blue, and the red first page did not start out
        // that way.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));

        // save as PDF, as the host's save button does
        Intent pagesIntent = new Intent(app, EditPDFActivity.class);
        SessionIntentUtils.saveSessionId(pagesIntent, session);
        // The page list screen is opened and left open while PDFScanManager saves the pages.
        Robolectric.buildActivity(EditPDFActivity.class, pagesIntent).setup();
        idle();
        // The listener stores the error code; 0 means success, as the assertion below requires.
        PDFScanManager.registerManagerListener((error, path) -> saved[0] = error);
        File pdf = new File(app.getCacheDir(), "scan.pdf");
        PDFScanManager.instance().setOnScanPDFSaveAsCallBack(pdf.getPath());
        waitFor(() -> saved[0] >= 0);

        assertEquals(0, saved[0]);
        // PDFBox reads the file back, and both pages must still be there after the edit.
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(2, document.getNumberOfPages());
        }
    }

    @Test
    public void doneWithADoneCallbackSavesThePagesAsPdf() throws Exception {
        // The callback joins the error and the path as "error path", for example "0 /cache/x.pdf".
        final String[] done = new String[1];
        PDFScanManager.instance().setDoneCallBack((error, path) -> done[0] = error + " " + path);
        DocumentEditingSession session = DocumentSessionManagerFactory.getInstance().createSession();
        Intent cameraIntent = new Intent(app, ScannerCameraActivity.class);
        SessionIntentUtils.saveSessionId(cameraIntent, session);
        Activity camera = Robolectric.buildActivity(ScannerCameraActivity.class, cameraIntent).setup().get();
        File dir = new File(app.getCacheDir(), "pictures");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            File picture = new File(dir, "p" + i + ".png");
            AppStart.scannedPage(picture, Color.BLACK);
            // The selection is placed straight into LocalPhotoManager instead of going through the
            // gallery screens, and setSelectionDone(true) marks it as finished.
            com.zaltero.pdfscan.views.util.LocalPhotoManager.getInstance(app).getSelectedList()
                    .add(new com.zaltero.pdfscan.views.util.AlbumItem(picture.getPath()));
        }
        com.zaltero.pdfscan.views.util.LocalPhotoManager.getInstance(app).setSelectionDone(true);
        click(camera.findViewById(R.id.scan_choose_image_button));
        // The pending gallery request is answered at once with RESULT_OK and no data.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Done acts on the thumbnails shown, which come after the session's pages
        final RecyclerView thumbnails = camera.findViewById(R.id.scan_photos_recycler_view);
        // Done acts on the thumbnails, so both the session and the thumbnail adapter must hold two
        // items first.
        waitFor(() -> session.getPageCount() == 2 && thumbnails.getAdapter().getItemCount() == 2);

        click(camera.findViewById(R.id.scan_done_btn));
        waitFor(() -> done[0] != null);

        PDFScanManager.instance().setDoneCallBack(null);
        assertTrue(done[0].startsWith("0 "));
        // substring(2) drops the "0 " prefix checked above, leaving the path of the PDF.
        try (PDDocument document = PDDocument.load(new File(done[0].substring(2)))) {
            assertEquals(2, document.getNumberOfPages());
        }
        // After Done the camera screen closes.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void editingAPageAfterDeletingTheFirstKeepsThatPage() throws Exception {
        // three pages, as the camera adds them: red, green, blue
        DocumentEditingSession session = pagesOf(Color.RED, Color.GREEN, Color.BLUE);

        // the page list: select the first page, delete it, leave the selection
        Intent pagesIntent = new Intent(app, EditPDFActivity.class);
        SessionIntentUtils.saveSessionId(pagesIntent, session);
        Activity pages = Robolectric.buildActivity(EditPDFActivity.class, pagesIntent).setup().get();
        idle();
        RecyclerView grid = pages.findViewById(R.id.scanner_edit_grid_view);
        // The edit button enters selection mode, so the next click on a page selects it instead of
        // opening it.
        click(pages.findViewById(R.id.scanner_edit_edit_button_normal));
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        click(pages.findViewById(R.id.scanner_edit_delete_button));
        // The delete is confirmed by clicking the dialog's OK string.
        assertTrue(Launcher.click(app.getString(com.zaltero.uiextensions.R.string.fx_string_ok)));
        idle();
        // Leaving selection mode makes clicks on pages open the editor again.
        click(pages.findViewById(R.id.scanner_edit_edit_done_button));

        // the blue page, now the second, opened in the image editor, turned and saved
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        // The editor is built from the intent that the page list started for a result.
        Activity edit = Robolectric.buildActivity(EditImageActivity.class, shadowOf(pages).getNextStartedActivityForResult().intent).setup().get();
        idle();
        click(edit.findViewById(R.id.scanner_edit_image_rotate_button));
        click(edit.findViewById(R.id.scanner_edit_image_save_button));
        waitFor(edit::isFinishing);

        assertEquals(2, session.getPageCount());
        Bitmap second = session.getImageForPage(1).getBitmap();
        // The page is one plain colour, so turning it keeps its centre blue. The check therefore
        // shows which page was written back, not the rotation.
        assertEquals(Color.BLUE, second.getPixel(second.getWidth() / 2, second.getHeight() / 2));
    }

    @Test
    public void closingTheListWhileADocumentLoadsOpensNothing() throws Exception {
        // a saved one-page document in the scan list
        DocumentEditingSession session = pagesOf(Color.RED);
        // The session is saved as a one-page PDF and added to DocumentManager, so the list has a
        // row to tap.
        Document document = saveAsPdf(session, "list");
        DocumentManager.get().addDocument(document);
        // A bare FragmentActivity hosts the list, so any activity the list starts is recorded on
        // it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScannerListFragment list = new ScannerListFragment();
        list.show(host.getSupportFragmentManager(), "list");
        idle();

        // tap the document, then leave the list before its pages have loaded
        ListView rows = list.getView().findViewById(R.id.photo2pdf_document_list);
        // The clock is moved forward first, as in click(), so the tap clears the double-click
        // guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The list is left straight after the tap, before idle() lets the document's pages load.
        list.getView().findViewById(R.id.photo2pdf_show_navigation).performClick();
        // The closing is carried out before any loading work runs.
        host.getSupportFragmentManager().executePendingTransactions();
        idle();

        // No activity may have been started once the list has closed.
        assertNull(shadowOf(host).getNextStartedActivity());
        // The document is removed from DocumentManager, whose state is shared, so it does not show
        // up in other tests' lists.
        DocumentManager.get().deleteDocument(document);
    }

    @Test
    public void closingTheImageEditorRemovesTheSeekBarsValueWindow() throws Exception {
        ActivityController<EditImageActivity> editor = editorOf(pagesOf(Color.RED));
        View value = brightnessValueWindow(editor.get());

        editor.get().finish();
        // Pausing and destroying the editor must take its value window off the window manager as
        // well.
        editor.pause().destroy();
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(value));
    }

    @Test
    public void theSeekBarsValueWindowSitsAtTheBar() throws Exception {
        EditImageActivity editor = editorOf(pagesOf(Color.RED)).get();
        View value = brightnessValueWindow(editor);

        // the value window sits at the bar, which is at the foot of the screen in the editor's bottom panel
        View bar = editor.findViewById(R.id.scanner_edit_image_brightness_seek_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        int y = ((WindowManager.LayoutParams) value.getLayoutParams()).y;
        // The window's y must lie within one bar height of the bar's top in its window; the
        // message shows both values.
        assertTrue(y + " at " + at[1], Math.abs(y - at[1]) < bar.getHeight());
    }

    @Test
    public void aCancelledDragHidesTheSeekBarsValue() throws Exception {
        EditImageActivity editor = editorOf(pagesOf(Color.RED)).get();
        View value = brightnessValueWindow(editor);
        ToastSeekBar bar = editor.findViewById(R.id.scanner_edit_image_brightness_seek_bar);
        // the thumb: the value, counted from the middle of a track three fifths of the bar wide
        float thumb = bar.getWidth() / 2f + bar.getProgress() * (bar.getWidth() * 3 / 10f) / bar.getMax();

        // a drag from the thumb, which a parent then takes over, as a pager does
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb, bar.getHeight() / 2f, 0));
        // A drag of 20 pixels from the thumb shows the value.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, thumb + 20, bar.getHeight() / 2f, 0));
        assertEquals(View.VISIBLE, value.getVisibility());
        // A cancel, as sent when a parent takes the touch, must hide the value (INVISIBLE, not
        // GONE).
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, thumb + 20, bar.getHeight() / 2f, 0));
        assertEquals(View.INVISIBLE, value.getVisibility());
    }

    @Test
    public void aPageAddedWithALowerQualityIsSavedSmaller() throws Exception {
        // Random opaque pixels compress badly, which makes quality matter; seed 1 makes the
        // picture the same on every run.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        java.util.Random noise = new java.util.Random(1);
        for (int y = 0; y < 200; y++) {
            // The OR with 0xff000000 sets full alpha on each random colour.
            for (int x = 0; x < 200; x++) picture.setPixel(x, y, noise.nextInt() | 0xff000000);
        }
        DocumentEditingSession usual = DocumentSessionManagerFactory.getInstance().createSession();
        usual.addPage(new BitmapWithMetadata(picture));
        DocumentEditingSession small = DocumentSessionManagerFactory.getInstance().createSession();
        CompressionParameter low = new CompressionParameter();
        low.quality = 10;
        // Only this page is added with quality 10; the other session uses the default parameters.
        small.addPage(new BitmapWithMetadata(picture), low);

        long usualSize = new File(saveAsPdf(usual, "usual").getFilename()).length();
        long smallSize = new File(saveAsPdf(small, "small").getFilename()).length();
        // The low-quality file must be less than half the size of the usual one.
        assertTrue(smallSize + " < " + usualSize, smallSize < usualSize / 2);
    }

    /** A new session with one plain page of each colour, as the camera adds them. */
    private static DocumentEditingSession pagesOf(int... inks) {
        DocumentEditingSession session = DocumentSessionManagerFactory.getInstance().createSession();
        for (int ink : inks) {
            // A small 40 by 52 bitmap filled with one colour, so any pixel shows which page it is.
            Bitmap picture = Bitmap.createBitmap(40, 52, Bitmap.Config.ARGB_8888);
            picture.eraseColor(ink);
            session.addPage(new BitmapWithMetadata(picture));
        }
        return session;
    }

    /** The image editor on the session's first page. */
    private ActivityController<EditImageActivity> editorOf(DocumentEditingSession session) {
        Intent editIntent = new Intent(app, EditImageActivity.class);
        SessionIntentUtils.saveSessionId(editIntent, session);
        editIntent.putExtra("page", 0);
        // The controller is returned instead of the activity, so callers can pause and destroy the
        // editor.
        ActivityController<EditImageActivity> editor = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup();
        idle();
        return editor;
    }

    /** Opens the editor's brightness bar and draws it, which puts up its value window; returns that window. */
    private static View brightnessValueWindow(Activity editor) {
        // A copy of the windows open before, so that the new one can be found by difference.
        List<View> before = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        click(editor.findViewById(R.id.scanner_edit_image_color_button));
        click(editor.findViewById(R.id.scanner_edit_image_brightness_image_view));
        // a frame of the screen, as the device draws it
        View screen = editor.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        List<View> shown = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Removing the earlier windows leaves only the new ones, and exactly one is expected.
        shown.removeAll(before);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static Document saveAsPdf(DocumentSession session, String name) throws Exception {
        final Document[] document = new Document[1];
        // The save runs asynchronously, and only its finish is recorded. A cancel leaves the slot
        // null, so waitFor fails after 30 seconds.
        DocumentSessionManagerFactory.getInstance().saveSessionAsDocument(session, name, Document.DocumentType.PDF, new DocumentSessionManager.ProgressListener() {
            public void onStartedAction(DocumentSession s, String message) { }
            public void onUpdateProgress(DocumentSession s, int progress, int total) { }
            public void onFinishedAction(DocumentSession s, Document d) { document[0] = d; }
            public void onCanceledAction(DocumentSession s) { }
        });
        waitFor(() -> document[0] != null);
        return document[0];
    }

    private static void click(View view) {
        assertNotNull(view);
        // One second on the clock lets a click in quick succession pass the double-click guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 50 ms, moving the simulated clock forward
        // by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is real time, since background threads run on the real clock.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads time to work, and idle() then runs whatever they
            // posted to the main looper.
            Thread.sleep(20);
            idle();
        }
    }
}
