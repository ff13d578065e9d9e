package app.bookmark;

import static org.junit.Assert.assertEquals;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.zaltero.sdk.pdf.PDFDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.fx.app.ShadowStorageAccess.class)
public class BookmarkModuleTest {

    @Test
    public void theFilesBookmarksJoinTheReadingBookmarks() throws Exception {
        AppActivity activity = AppStart.home();
        File pdf = new File(activity.getFilesDir(), "book.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                if (i == 1) continue;
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter " + (i + 1));
                item.setDestination(page);
                outline.addLast(item);
            }
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(pdf);
        }
        // a reading bookmark the user already set on the third page
        PDFDoc marked = new PDFDoc(pdf.getPath());
        marked.load(null);
        marked.insertReadingBookmark(0, "Mine", 2);
        marked.saveAs(pdf.getPath(), 0);

        AppStart.open(pdf);
        AppStart.waitFor(() -> AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null);
        PDFDoc doc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
        assertEquals(2, doc.getReadingBookmarkCount());
        assertEquals("Mine Chapter 3", doc.getReadingBookmark(0).getTitle());
        assertEquals(2, doc.getReadingBookmark(0).getPageIndex());
        assertEquals("Chapter 1", doc.getReadingBookmark(1).getTitle());
        assertEquals(0, doc.getReadingBookmark(1).getPageIndex());
    }
}
