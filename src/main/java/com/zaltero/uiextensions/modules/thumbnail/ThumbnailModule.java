package com.zaltero.uiextensions.modules.thumbnail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.panel.PanelHost;
import com.zaltero.uiextensions.controls.panel.PanelSpec;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Page thumbnails: each page rendered small, and the pages picked in the thumbnail view. Its page
 * of the panel opens the thumbnails of the pages, where a tap goes to the page.
 */
public class ThumbnailModule implements Module, PanelSpec {
    public static final String NAME = "Thumbnail Module";
    public static final int PANEL_TYPE = 3;

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    private final ThumbnailSupport mSupport = new ThumbnailSupport();
    private boolean mShareItemVisible;

    public ThumbnailModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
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
    public android.view.View getTopToolbar() {
        return null;
    }

    @Override
    public android.view.View getContentView() {
        return null;
    }

    /** The panel gives way to the thumbnails of the pages, and keeps its first page for the next time it opens. */
    @Override
    public void onActivated() {
        PanelHost host = mUiExtensionsManager.getPanelManager().getPanelHost();
        host.setCurrentSpec(host.getSpecs().get(0).getPanelType());
        mUiExtensionsManager.getPanelManager().hidePanel();
        SelectPageFragment fragment = new SelectPageFragment();
        fragment.setup(mPdfViewCtrl, AppResource.getString(mContext, R.string.rv_panel_title_thumbnail), false);
        fragment.show(((androidx.fragment.app.FragmentActivity) mUiExtensionsManager.getAttachedActivity()).getSupportFragmentManager(), NAME);
    }

    @Override
    public void onDeactivated() {
    }

    public void setShareItemVisible(boolean visible) {
        mShareItemVisible = visible;
    }

    public boolean isShareItemVisible() {
        return mShareItemVisible;
    }

    public ThumbnailSupport getThumbnailSupport() {
        return mSupport;
    }

    /** The page drawn {@code width} pixels wide (height by the page's proportions) on white; null on failure. */
    public Bitmap getThumbnail(int pageIndex, int width) {
        return renderPage(mPdfViewCtrl, pageIndex, width);
    }

    /** The page drawn {@code width} pixels wide on white; null on failure. */
    static Bitmap renderPage(PDFViewCtrl pdfViewCtrl, int pageIndex, int width) {
        PDFDoc doc = pdfViewCtrl.getDoc();
        if (doc == null) return null;
        try {
            PDFPage page = doc.getPage(pageIndex);
            if (!page.isParsed()) {
                Progressive parse = page.startParse(0, null, false);
                while (parse != null && parse.resume() == Progressive.e_ToBeContinued) {
                    // parse the whole page
                }
            }
            int height = Math.max(1, Math.round(width * page.getHeight() / page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Matrix2D matrix = page.getDisplayMatrix(0, 0, width, height, 0);
            Renderer renderer = new Renderer(bitmap, true);
            Progressive progressive = renderer.startRender(page, matrix, null);
            while (progressive != null && progressive.resume() == Progressive.e_ToBeContinued) {
                // render the whole page
            }
            return bitmap;
        } catch (PDFException e) {
            return null;
        }
    }

    /** The pages picked in the thumbnail view, and importing pages from another file. */
    public class ThumbnailSupport {
        private final List<Integer> mSelectedPages = new ArrayList<>();

        public void setSelected(int pageIndex, boolean selected) {
            if (selected && !mSelectedPages.contains(pageIndex)) mSelectedPages.add(pageIndex);
            if (!selected) mSelectedPages.remove((Integer) pageIndex);
        }

        /** The picked page indexes, in the order picked. */
        public List<Integer> getSelectedPages() {
            return mSelectedPages;
        }

        /** Appends the pages of the file at {@code path} to the document and reports the result. */
        public void importPagesFromFile(String path, String password, Event.Callback callback) {
            boolean success = false;
            PDFDoc doc = mPdfViewCtrl.getDoc();
            if (doc != null) {
                try {
                    int count = doc.getPageCount();
                    Progressive progressive = doc.startImportPagesFromFilePath(count, path,
                            password == null ? null : password.getBytes(), 0, null, null, null);
                    while (progressive != null && progressive.resume() == Progressive.e_ToBeContinued) {
                        // import every page
                    }
                    success = doc.getPageCount() > count;
                    if (success) {
                        mUiExtensionsManager.getDocumentManager().setDocModified(true);
                        mPdfViewCtrl.updatePagesLayout();
                    }
                } catch (PDFException e) {
                    success = false;
                }
            }
            if (callback != null) callback.result(null, success);
        }
    }
}
