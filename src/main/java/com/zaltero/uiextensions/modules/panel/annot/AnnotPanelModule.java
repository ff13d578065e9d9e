/*
 * Lists every markup annotation of the open document in a side-panel page and jumps to an
 * annotation's page on tap. getAnnotItems scans all pages and keeps only markup annotations.
 * onActivated turns that list into one text row per item inside a scrolling vertical list. The
 * annotation listener rebuilds the rows after each addition, change or deletion, but only while
 * the page is active; mActive is set by onActivated and cleared by onDeactivated. loadModule hooks
 * the listener, the panel spec and the module in, and unloadModule undoes the same three steps.
 */
package com.zaltero.uiextensions.modules.panel.annot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.AnnotEventListener;
import com.zaltero.uiextensions.controls.panel.PanelSpec;
import com.zaltero.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotations panel: the markup annotations of every page (type, author, text); a tap goes
 * to the annotation's page. It follows additions and removals as they happen.
 */
public class AnnotPanelModule implements Module, PanelSpec {
    public static final String NAME = "Annotations Panel Module";
    /**
     * The panel type the host and showPanel(int) use to pick this page; the reading bookmarks page
     * uses 0 and the outline uses 1.
     */
    public static final int PANEL_TYPE = 2;

    /** An annotation in the list. */
    public static class AnnotItem {
        public final int pageIndex;
        /**
         * Holds the annotation's unique id from getUniqueID.
         */
        public final String nm;
        public final String type;
        /**
         * Filled from the markup's getTitle, and shown after the type in the row text.
         */
        public final String author;
        public final String contents;

        AnnotItem(int pageIndex, String nm, String type, String author, String contents) {
            this.pageIndex = pageIndex;
            this.nm = nm;
            this.type = type;
            this.author = author;
            this.contents = contents;
        }
    }

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    private final LinearLayout mList;
    private final ScrollView mContentView;
    /**
     * True from onActivated until onDeactivated; while false, annotation events leave the rows as
     * they are.
     */
    private boolean mActive;

    /**
     * Every refresh here waits for the change to finish, so a deleted annotation drops out at
     * onAnnotDeleted; the will-delete and changed events do not rebuild the list.
     */
    private final AnnotEventListener mAnnotListener = new AnnotEventListener() {
        @Override
        public void onAnnotAdded(PDFPage page, Annot annot) {
            refresh();
        }

        @Override
        public void onAnnotModified(PDFPage page, Annot annot) {
            refresh();
        }

        @Override
        public void onAnnotWillDelete(PDFPage page, Annot annot) {
        }

        @Override
        public void onAnnotDeleted(PDFPage page, Annot annot) {
            refresh();
        }

        @Override
        public void onAnnotChanged(Annot lastAnnot, Annot currentAnnot) {
        }
    };

    public AnnotPanelModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mContentView = new ScrollView(context);
        // The vertical list sits inside the scroll view, and getContentView hands the scroll view
        // to the panel host.
        mContentView.addView(mList);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        mUiExtensionsManager.getDocumentManager().registerAnnotEventListener(mAnnotListener);
        mUiExtensionsManager.getPanelManager().getPanelHost().addSpec(this);
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        mUiExtensionsManager.getDocumentManager().unregisterAnnotEventListener(mAnnotListener);
        mUiExtensionsManager.getPanelManager().getPanelHost().removeSpec(this);
        return mUiExtensionsManager.unregisterModule(this);
    }

    /** The markup annotations of the open document, page by page. */
    public List<AnnotItem> getAnnotItems() {
        List<AnnotItem> items = new ArrayList<>();
        PDFDoc doc = mPdfViewCtrl.getDoc();
        // With no open document the list is empty, and the panel shows no rows.
        if (doc == null) return items;
        try {
            for (int i = 0; i < doc.getPageCount(); i++) {
                PDFPage page = doc.getPage(i);
                for (int j = 0; j < page.getAnnotCount(); j++) {
                    Annot annot = AppAnnotUtil.createAnnot(page.getAnnot(j));
                    // Only results of createAnnot that are Markup instances get a row; every other
                    // annotation is skipped.
                    if (!(annot instanceof Markup)) continue;
                    items.add(new AnnotItem(i, annot.getUniqueID(), AppAnnotUtil.getTypeString(annot),
                            ((Markup) annot).getTitle(), annot.getContent()));
                }
            }
        } catch (PDFException e) {
            // A PDFException stops the scan, and the items gathered before the failing page or
            // annotation are still returned.
            e.printStackTrace();
        }
        return items;
    }

    private void refresh() {
        // Rebuilds only while active, because an inactive page is rebuilt anyway the next time
        // onActivated runs.
        if (mActive) onActivated();
    }

    @Override
    public int getPanelType() {
        return PANEL_TYPE;
    }

    @Override
    public int getIcon() {
        // No icon, no tint and no top toolbar are given for this page.
        return 0;
    }

    @Override
    public ColorStateList getIconTint() {
        return null;
    }

    @Override
    public View getTopToolbar() {
        return null;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onActivated() {
        mActive = true;
        // Clearing first keeps a rebuild from listing each annotation twice.
        mList.removeAllViews();
        for (AnnotItem item : getAnnotItems()) {
            TextView row = new TextView(mContext);
            // For example, type "Highlight", author "Editor" and contents "check" give "Highlight
            // · Editor" with "check" on a second line; a null author and empty contents give only
            // "Highlight".
            String text = item.type + (item.author != null ? " · " + item.author : "")
                    + (item.contents != null && !item.contents.isEmpty() ? "\n" + item.contents : "");
            row.setText(text);
            row.setPadding(24, 20, 24, 20);
            // Each row captures its own item, so a tap goes to that item's page and then closes
            // the panel.
            row.setOnClickListener(v -> {
                mPdfViewCtrl.gotoPage(item.pageIndex);
                mUiExtensionsManager.getPanelManager().hidePanel();
            });
            mList.addView(row);
        }
    }

    @Override
    public void onDeactivated() {
        // After this, annotation events no longer rebuild the rows until the page is activated
        // again.
        mActive = false;
    }
}
