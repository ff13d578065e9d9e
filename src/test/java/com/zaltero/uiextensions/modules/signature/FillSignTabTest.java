/*
 * Drives the Fill & Sign tab with synthetic touch events. drawSignature opens the signature dialog
 * and strokes its pad. The test shares that drawing, then places it and two more drawn signatures
 * on the page at three taps. Pixels of the shared PNG and of the saved page, rendered with PDFBox,
 * are counted with dark to prove ink where each tap landed and none in a band above. The page's
 * content stream is then parsed to count the distinct images drawn.
 */
package com.zaltero.uiextensions.modules.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fx.app.AppManager;
import com.fx.app.Launcher;
import com.fx.app.ui.AppActivity;
import com.zaltero.mobile.pdf.cnedu.R;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import app.AppStart;
import app.document.StoragePaths;

/** The Fill & Sign tab: a signature drawn with a finger, shared as a picture, then put on the page and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = app.AllFilesAccess.class)
public class FillSignTabTest {
    @Rule
    public final AppStart.SignedInstall signedInstall = new AppStart.SignedInstall();

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * instance of the type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown view that takes the taps on this one. */
    private static View clickable(View view) {
        // A parent with a click listener is chosen over its children, and views that are not shown
        // are skipped, so the click goes to a view a user could reach.
        if (view.hasOnClickListeners() && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void touch(View pad, long down, int action, float x, float y) {
        // All events of one stroke share the down time passed in, while each event's time is the
        // present, as in a real gesture. A meta state of 0 means no modifier keys are held.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        pad.dispatchTouchEvent(event);
        // After dispatch the event is recycled back to MotionEvent's pool.
        event.recycle();
    }

    /** The dark pixels of the picture, in the box (PDF points when the picture is a rendered page). */
    private static int dark(BufferedImage picture, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                if ((picture.getRGB(x, y) & 0xFF) < 100 && (picture.getRGB(x, y) >>> 24) > 0) count++;
        return count;
    }

    /** The signature item opens the signature view: a finger draws a stroke on its pad. */
    private static View drawSignature() {
        AppStart.tapTool(500);
        // The dialog's decor view is returned so the caller can find the dialog's bar in it.
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SignatureDrawView pad = find(view, SignatureDrawView.class);
        long down = SystemClock.uptimeMillis();
        touch(pad, down, MotionEvent.ACTION_DOWN, 40, 60);
        // The twenty moves step 10 px right, from x 50 to 240, while y cycles through 70, 80, 90
        // and 60 with i % 4, giving a zigzag that ACTION_UP ends at (240, 60).
        for (int i = 1; i <= 20; i++) touch(pad, down, MotionEvent.ACTION_MOVE, 40 + i * 10, 60 + (i % 4) * 10);
        touch(pad, down, MotionEvent.ACTION_UP, 240, 60);
        AppStart.idle(1);
        return view;
    }

    @Test
    public void aSignatureDrawnWithAFingerIsSharedAndPlacedOnThePage() throws Exception {
        File pdf = AppStart.pdf(new File(StoragePaths.getDownloadZalteroPath(), "contract.pdf"), "Contract", 18, 720);
        AppActivity activity = AppStart.home();
        AppStart.openFromFiles(pdf);
        assertTrue(Launcher.click("Home"));
        assertTrue(Launcher.click("Fill & Sign"));
        AppStart.idle(1);

        View view = drawSignature();

        // its bar's share item sends the drawn picture as a PNG
        Thread.sleep(600); // a tap, not a double tap
        clickable(view.findViewById(R.id.id_signature_bar_share)).performClick();
        // The share starts a chooser for a result, and that chooser's EXTRA_INTENT holds the SEND
        // intent that carries the picture's URI.
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            BufferedImage shared = ImageIO.read(in);
            // More than 100 dark pixels show that the stroke reached the shared PNG.
            assertTrue(dark(shared, 0, 0, shared.getWidth(), shared.getHeight()) > 100);
        }

        // Done, then a tap on the page puts the signature there
        assertTrue(Launcher.click("Done"));
        AppStart.idle(1);
        // The first signature goes at y 400. The loop that follows places the next two at 250 and
        // 100 and stops once y drops to -50.
        AppStart.tapPage(0, 300, 400);
        // two more signatures, each put below the last
        for (int y = 250; y > 0; y -= 150) {
            drawSignature();
            assertTrue(Launcher.click("Done"));
            AppStart.idle(1);
            AppStart.tapPage(0, 300, y);
        }
        AppStart.closeReader(activity);
        try (PDDocument saved = PDDocument.load(pdf)) {
            // Rendering at PDFBox's default scale gives one pixel per point, so PDF coordinates
            // map directly to pixels with the y axis flipped.
            BufferedImage page = new PDFRenderer(saved).renderImage(0);
            for (int y = 400; y > 0; y -= 150) {
                // Image rows count down from the top, so PDF y 400 becomes row height - 400. The
                // box spans x 225 to 375 around the tap at 300, and 40 rows on each side.
                int top = page.getHeight() - y;
                assertTrue(dark(page, 225, top - 40, 375, top + 40) > 100);
            }
            // Rows height - 700 to height - 460 are PDF y 460 up to 700, a band above the highest
            // signature that must hold no dark pixel at all.
            assertEquals(0, dark(page, 0, page.getHeight() - 700, page.getWidth(), page.getHeight() - 460));
            // each place shows its own picture
            Set<Object> drawn = new HashSet<>();
            PDFStreamParser parser = new PDFStreamParser(saved.getPage(0));
            parser.parse();
            List<Object> tokens = parser.getTokens();
            for (int i = 1; i < tokens.size(); i++) {
                // In a content stream each operator follows its operands, so the token before each
                // Do is the name of the image it draws. The set keeps only distinct names.
                if (tokens.get(i) instanceof Operator && "Do".equals(((Operator) tokens.get(i)).getName())) drawn.add(tokens.get(i - 1));
            }
            assertEquals(3, drawn.size());
        }
    }
}
