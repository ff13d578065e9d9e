/*
 * Keeps the document's reading bookmarks in mMarks and shows them as a panel page with an add bar
 * on top. prepareReadingBookMark is the only place that fills the cache from the document.
 * isMarked, the rows and the next insert index all read the cache, so it must run after a document
 * opens, or they see no bookmarks. addReadingBookmark and removeReadingBookmark change the
 * document, flag it as modified and then re-read the cache. Re-reading also rebuilds the rows when
 * this page is the one the host shows.
 */
package com.zaltero.uiextensions.modules.panel.bookmark;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.ReadingBookmark;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.panel.PanelSpec;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading bookmarks: pages the reader marks, kept in the document; the panel's bar adds one for the
 * current page, the panel lists them and a tap goes to the page.
 */
public class ReadingBookmarkModule implements Module, PanelSpec {
    public static final String NAME = "Bookmark Module";
    /**
     * The panel type of this page; the outline uses 1 and annotations use 2.
     */
    public static final int PANEL_TYPE = 0;

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    private final LinearLayout mList;
    private final ScrollView mContentView;
    /**
     * Serves as this page's top toolbar. A tap bookmarks the current page with a title built from
     * a string resource and the page number plus one; page index 4, for example, is passed as 5.
     */
    private final TextView mAddView;
    /**
     * A cache of the document's bookmarks in document order; cleared and refilled by
     * prepareReadingBookMark.
     */
    private final List<ReadingBookmark> mMarks = new ArrayList<>();

    public ReadingBookmarkModule(Context context, ViewGroup parent, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mContentView = new ScrollView(context);
        mContentView.addView(mList);
        mAddView = new TextView(context);
        mAddView.setText(R.string.rv_panel_title_bookmark_add);
        mAddView.setPadding(24, 20, 24, 20);
        mAddView.setOnClickListener(v -> {
            int page = mPdfViewCtrl.getCurrentPage();
            addReadingBookmark(page, AppResource.getString(mContext, R.string.rv_panel_bookmark_page, page + 1));
        });
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        mUiExtensionsManager.getPanelManager().getPanelHost().addSpec(this);
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        mUiExtensionsManager.getPanelManager().getPanelHost().removeSpec(this);
        return mUiExtensionsManager.unregisterModule(this);
    }

    /** Reads the document's reading bookmarks again. */
    public void prepareReadingBookMark() {
        // Clearing first drops marks from an earlier document; with no document open the cache
        // stays empty.
        mMarks.clear();
        PDFDoc doc = mPdfViewCtrl.getDoc();
        if (doc == null) return;
        try {
            int count = doc.getReadingBookmarkCount();
            for (int i = 0; i < count; i++) mMarks.add(doc.getReadingBookmark(i));
        } catch (PDFException e) {
            // A failure keeps the bookmarks read before it, so the cache can hold fewer than the
            // count.
            e.printStackTrace();
        }
        // Rows are rebuilt only when this spec is the host's current page; otherwise the next
        // onActivated builds them from the refreshed cache.
        if (mUiExtensionsManager.getPanelManager().getPanelHost().getCurrentSpec() == this) onActivated();
    }

    public List<ReadingBookmark> getReadingBookmarks() {
        // Returns the cache list itself, the same object that prepareReadingBookMark clears and
        // refills.
        return mMarks;
    }

    public boolean isMarked(int pageIndex) {
        return find(pageIndex) != null;
    }

    /**
     * Returns the first cached bookmark on that page, or null. Bookmarks whose page cannot be read
     * never match.
     */
    private ReadingBookmark find(int pageIndex) {
        for (ReadingBookmark mark : mMarks) {
            try {
                if (mark.getPageIndex() == pageIndex) return mark;
            } catch (PDFException e) {
                // skip a bookmark the engine can not read
            }
        }
        return null;
    }

    /** Marks the page with that title (once); the document counts as changed. */
    public boolean addReadingBookmark(int pageIndex, String title) {
        // A page is bookmarked once at most: if the cache already has one on that page, this
        // returns false and the document is left as it is.
        if (isMarked(pageIndex)) return false;
        try {
            // The insert index is the cache size, so with 3 cached marks the new one goes in at
            // index 3, after those the cache holds.
            ReadingBookmark mark = mPdfViewCtrl.getDoc().insertReadingBookmark(mMarks.size(), title, pageIndex);
            // The document is flagged as modified first, and then the cache is re-read so that
            // isMarked and the rows see the new bookmark.
            mUiExtensionsManager.getDocumentManager().setDocModified(true);
            prepareReadingBookMark();
            return true;
        } catch (PDFException e) {
            // On an engine failure nothing is flagged as modified and the cache is not re-read.
            return false;
        }
    }

    public boolean removeReadingBookmark(int pageIndex) {
        // Removal goes by page through the cache, so a page with no cached bookmark returns false
        // without touching the document.
        ReadingBookmark mark = find(pageIndex);
        if (mark == null) return false;
        try {
            // If the engine refuses the removal, the result is false and the document is not
            // flagged as modified.
            if (!mPdfViewCtrl.getDoc().removeReadingBookmark(mark)) return false;
            mUiExtensionsManager.getDocumentManager().setDocModified(true);
            prepareReadingBookMark();
            return true;
        } catch (PDFException e) {
            return false;
        }
    }

    @Override
    public int getPanelType() {
        return PANEL_TYPE;
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public ColorStateList getIconTint() {
        return null;
    }

    @Override
    public View getTopToolbar() {
        return mAddView;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onActivated() {
        // Rows come from the cache, not the document, so they show the last prepareReadingBookMark
        // result.
        mList.removeAllViews();
        for (ReadingBookmark mark : mMarks) {
            try {
                // The page is read before the row is made, so a bookmark that fails to read adds
                // no partial row.
                final int page = mark.getPageIndex();
                TextView row = new TextView(mContext);
                row.setText(mark.getTitle());
                row.setPadding(24, 20, 24, 20);
                row.setOnClickListener(v -> {
                    mPdfViewCtrl.gotoPage(page);
                    mUiExtensionsManager.getPanelManager().hidePanel();
                });
                mList.addView(row);
            } catch (PDFException e) {
                // skip a bookmark the engine can not read
            }
        }
    }

    @Override
    public void onDeactivated() {
    }
}
