/*
 * Moves a text note from one document to another through an FDF file with FdfTransfer. A one-page
 * PDF with a note is built with PDFBox and opened, and exportFdf writes its annotations to
 * notes.fdf; the first FDF annotation must carry the note's text. A plain one-page PDF is then
 * opened and importFdf adds the annotations to it. The document is saved under a new name and read
 * back with PDFBox to find the same note on page 0.
 */
package app.pdf.fdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class FdfTransferTest {
    @Rule public AppStart.SignedInstall signed = new AppStart.SignedInstall();

    /**
     * Returns a callback whose onResult stores only its success flag in result[0]; the array lets
     * the anonymous class write a value the test reads after the call. The test reads it right
     * after exportFdf or importFdf returns, so it expects the callback to have run by then.
     */
    private static <A> AbstractResultCallback<A, Void, Void> into(boolean[] result) {
        return new AbstractResultCallback<A, Void, Void>() {
            @Override
            public void onResult(boolean success, A a, Void b, Void c) {
                result[0] = success;
            }
        };
    }

    @Test
    public void annotationsGoThroughAnFdfFileIntoAnotherDocument() throws Exception {
        AppActivity activity = AppStart.home();
        File noted = new File(activity.getFilesDir(), "noted.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAnnotationText note = new PDAnnotationText();
            // PDRectangle takes x, y, width and height: a 20 by 20 box with its lower left corner
            // at 100, 600.
            note.setRectangle(new PDRectangle(100, 600, 20, 20));
            note.setContents("check the totals");
            page.getAnnotations().add(note);
            doc.save(noted);
        }
        File plain = AppStart.pdf(new File(activity.getFilesDir(), "plain.pdf"), 1);
        File fdf = new File(activity.getFilesDir(), "notes.fdf");
        FdfTransfer transfer = new FdfTransfer();

        AppStart.open(noted);
        // Export runs only once the noted document is loaded in the view.
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);
        // It starts false, so only a call reporting success true passes the assertion.
        boolean[] exported = {false};
        transfer.exportFdf(fdf.getPath(), into(exported));
        assertTrue(exported[0]);
        try (FDFDocument doc = FDFDocument.load(fdf)) {
            assertEquals("check the totals", doc.getCatalog().getFDF().getAnnotations().get(0).getContents());
        }

        AppStart.open(plain);
        // Waiting for the file path as well as a document keeps the import from going into the
        // noted PDF while it is still loaded.
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null
                && AppManager.getInstance().getReadManager().getViewCtrl().getFilePath().equals(plain.getPath()));
        boolean[] imported = {false};
        transfer.importFdf(fdf.getPath(), into(imported));
        assertTrue(imported[0]);
        File saved = new File(activity.getFilesDir(), "imported.pdf");
        // The in-memory document, with the imported note, is written to a new file so PDFBox can
        // read it.
        AppManager.getInstance().getReadManager().getViewCtrl().getDoc().saveAs(saved.getPath(), 0);
        try (PDDocument doc = PDDocument.load(saved)) {
            // Index 0 is used because the plain PDF had no annotations before the import.
            assertEquals("check the totals", doc.getPage(0).getAnnotations().get(0).getContents());
        }
    }
}
