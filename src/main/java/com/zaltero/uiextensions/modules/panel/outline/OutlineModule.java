/*
 * Shows the document's outline as an indented list in a panel page. getOutlineItems starts below
 * the root bookmark and hands off to the recursive collect. collect walks each sibling chain and
 * descends into children right after their parent, flattening the tree into items with a depth.
 * onActivated turns the items into rows indented by depth. gotoItem, called from a row tap, goes
 * to the item's page and closes the panel.
 */
package com.zaltero.uiextensions.modules.panel.outline;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.Bookmark;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.actions.Destination;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.panel.PanelSpec;

import java.util.ArrayList;
import java.util.List;

/** The outline panel: the document's bookmarks as an indented list; a tap goes to the bookmark's page. */
public class OutlineModule implements Module, PanelSpec {
    public static final String NAME = "Outline Module";
    /**
     * The panel type of this page; reading bookmarks use 0 and annotations use 2.
     */
    public static final int PANEL_TYPE = 1;

    /** A bookmark of the outline: its title, the page it goes to (-1 for none) and its depth. */
    public static class OutlineItem {
        public final String title;
        public final int pageIndex;
        public final int level;

        OutlineItem(String title, int pageIndex, int level) {
            this.title = title;
            this.pageIndex = pageIndex;
            this.level = level;
        }
    }

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    private final LinearLayout mList;
    private final ScrollView mContentView;

    public OutlineModule(Context context, ViewGroup parent, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mContentView = new ScrollView(context);
        mContentView.addView(mList);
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

    /** The bookmarks of the open document in reading order, each with its depth (0 at the top). */
    public List<OutlineItem> getOutlineItems() {
        List<OutlineItem> items = new ArrayList<>();
        PDFDoc doc = mPdfViewCtrl.getDoc();
        // With no open document the outline is empty.
        if (doc == null) return items;
        try {
            Bookmark root = doc.getRootBookmark();
            // The root is not listed itself; its children form depth 0, and a null or empty root
            // gives no items.
            if (root != null && !root.isEmpty()) collect(doc, root.getFirstChild(), 0, items);
        } catch (PDFException e) {
            // A failure ends the walk, and the items collected before it are kept.
            e.printStackTrace();
        }
        return items;
    }

    private void collect(PDFDoc doc, Bookmark bookmark, int level, List<OutlineItem> items) throws PDFException {
        // Walks one sibling chain and stops at a null or an empty bookmark.
        for (Bookmark b = bookmark; b != null && !b.isEmpty(); b = b.getNextSibling()) {
            Destination dest = b.getDestination();
            // A missing or empty destination gives -1, which gotoItem treats as nowhere to go.
            int page = dest == null || dest.isEmpty() ? -1 : dest.getPageIndex(doc);
            items.add(new OutlineItem(b.getTitle(), page, level));
            // Children are added right after their parent and before its next sibling. A with
            // children A1 and A2, followed by B, gives A at depth 0, A1 at 1, A2 at 1 and B at 0.
            // The recursion goes as deep as the nesting.
            if (b.hasChild()) collect(doc, b.getFirstChild(), level + 1, items);
        }
    }

    /** Goes to the page of the item and closes the panel. */
    public void gotoItem(OutlineItem item) {
        // A negative page means no destination, so nothing happens and the panel stays open.
        if (item.pageIndex < 0) return;
        mPdfViewCtrl.gotoPage(item.pageIndex);
        mUiExtensionsManager.getPanelManager().hidePanel();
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
        return null;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onActivated() {
        mList.removeAllViews();
        for (OutlineItem item : getOutlineItems()) {
            TextView row = new TextView(mContext);
            row.setText(item.title);
            // The left padding grows 32 pixels per depth level: depth 0 gets 24 and depth 2 gets
            // 24 + 64 = 88.
            row.setPadding(24 + 32 * item.level, 20, 24, 20);
            row.setOnClickListener(v -> gotoItem(item));
            mList.addView(row);
        }
    }

    @Override
    public void onDeactivated() {
    }
}
