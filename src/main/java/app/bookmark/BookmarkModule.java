/*
 * Copies bookmarks that a native call reads from each newly opened PDF into the document's reading
 * bookmarks. Loading the module only adds a storage-state listener. When storage is created or
 * recreated, that listener registers the document event listener with the current PDF view
 * control, and only onDocOpened does any work. For a successful open it fetches parallel lists of
 * titles and page indexes and merges each pair into the document through addOrUpdateBookmark. It
 * then marks the document modified and asks the reading bookmark panel module to prepare its list.
 */
package app.bookmark;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.ReadingBookmark;
import com.zaltero.uiextensions.modules.panel.bookmark.ReadingBookmarkModule;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ViewListener;
import com.fx.data.FmParams;
import com.fx.util.nativ.FmNativeUtil;

import java.util.ArrayList;

public class BookmarkModule extends AppModule.ModuleAdapter {
    @Override
    public boolean loadModule() {
        ViewListener.StorageStateListener storageStateListener = new ViewListener.StorageStateListener() {
            @Override
            public void onCreate() {
                AppManager.getInstance().getReadManager().getPdfViewCtrl().registerDocEventListener(
                        docEventListener);
            }

            @Override
            public void onRecreate() {
                // Recreation registers the same listener instance again, on whatever view control
                // the read manager holds at that moment.
                onCreate();
            }
        };
        AppManager.getInstance().getEventManager().addViewListener(storageStateListener);
        return true;
    }

    @Override
    public String getName() {
        return "ZalteroBookMark";
    }

    /**
     * Built when the module object is constructed, so it already exists before loadModule's
     * storage listener can register it.
     */
    private PDFViewCtrl.IDocEventListener docEventListener = new PDFViewCtrl.IDocEventListener() {

        @Override
        public void onDocWillOpen() {
        }

        @Override
        public void onDocOpened(PDFDoc document, int errCode) {

            // A failed open or a failed native read returns early and leaves the document's
            // bookmarks untouched.
            if (errCode != Constants.e_ErrSuccess) return;
            FmParams params = new FmParams();
            int defaultBookMarkErrCode = FmNativeUtil.getZalteroBookMark(document, params);
            if (defaultBookMarkErrCode != Constants.e_ErrSuccess) return;
            try {
                // Key 1 holds the titles and key 2 the page indexes, matched by position. A
                // shorter page list or a wrong element type throws, which the catch below prints,
                // and any pairs already merged stay merged.
                ArrayList<String> titles = (ArrayList<String>) params.getValue(1);
                ArrayList<Integer> pageIndexs = (ArrayList<Integer>) params.getValue(2);

                if (null != titles && titles.size() > 0) {
                    for (int i = 0; i < titles.size(); i++) {
                        addOrUpdateBookmark(titles.get(i), pageIndexs.get(i), i, document);
                    }
                    // Set whenever the title list is non-empty, even if every pair matched an
                    // existing bookmark and nothing changed.
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setDocModified(true);
                    ReadingBookmarkModule bookmarkModule = (ReadingBookmarkModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().getModuleByName("Bookmark Module");
                    if (null != bookmarkModule) {
                        bookmarkModule.prepareReadingBookMark();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDocWillClose(PDFDoc document) {
        }

        @Override
        public void onDocClosed(PDFDoc document, int errCode) {}

        @Override
        public void onDocWillSave(PDFDoc document) {}

        @Override
        public void onDocSaved(PDFDoc document, int errCode) {}

        @Override
        public void onDocLoading(PDFDoc document, int errCode) {}

    };


    /**
     * Keeps at most one change per page. A new page appends a bookmark, a page already bookmarked
     * under another title gets both titles joined with a space, and an identical title is left
     * alone. Example on an empty document with titles A and B, both for page 3: the first call
     * inserts A at 0, and the second sees a count of 1, finds page 3 titled A and replaces it at
     * position 0 with "A B".
     */
    private void addOrUpdateBookmark(String title, int pageIndex, int index, PDFDoc pdfDoc) throws PDFException {
        int bookmarkCount = pdfDoc.getReadingBookmarkCount();
        // Only reached when the document has no bookmarks, which with an empty document means the
        // first pair. The count is 0, so the position is just index, and every later pair takes
        // the other branch.
        if (0 == bookmarkCount) {//do not have any bookmark item
            pdfDoc.insertReadingBookmark(bookmarkCount + index, title, pageIndex);
        } else {//have bookmarks
            boolean existSamePageIndex = false;
            for (int i = 0; i < bookmarkCount; i++) {
                ReadingBookmark tempBookMark = pdfDoc.getReadingBookmark(i);
                if (tempBookMark.getPageIndex() == pageIndex) {
                    existSamePageIndex = true;
                    if (!tempBookMark.getTitle().equals(title)) {//if the same pageIndex but not the same title
                        String newTitle = tempBookMark.getTitle() + " " + title;
                        pdfDoc.removeReadingBookmark(tempBookMark);
                        // Reinserted at the same position, so the merged bookmark keeps its place
                        // in the list.
                        pdfDoc.insertReadingBookmark(i, newTitle, pageIndex);
                    }
                    // Stops at the first bookmark on that page, so any further bookmarks on the
                    // same page are never merged.
                    break;
                }
            }
            if (!existSamePageIndex) {
                pdfDoc.insertReadingBookmark(bookmarkCount, title, pageIndex);
            }
        }

    }

}
