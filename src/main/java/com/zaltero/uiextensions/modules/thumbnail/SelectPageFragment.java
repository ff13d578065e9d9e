/*
 * Shows the document's pages as thumbnails in a dialog whose top bar holds Cancel, an optional
 * title and Done, so the user can pick pages. setup must run first, because onCreateView builds
 * the bar and then loadPages reads the PDFViewCtrl, refills one reused list of page items and puts
 * a single ThumbnailFragment into the content container. The fragment reports back through
 * ThumbnailPageCallback: selection changes switch Done on or off, and onPageSelected dismisses the
 * dialog. Done hands the selected items to an optional listener through the clicked view's tag.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.BaseDialogFragment;
import com.zaltero.uiextensions.controls.dialog.FxProgressDialog;
import com.zaltero.uiextensions.controls.dialog.fileselect.UIFileSelectDialog;
import com.zaltero.uiextensions.controls.dialog.fileselect.UIFolderSelectDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.TopBarImpl;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPageFragment extends BaseDialogFragment implements ThumbnailPageCallback {

    private PDFViewCtrl pdfViewCtrl;
    /**
     * Stays null when setup gets no title, and then the middle bar item shows no text.
     */
    private String title = null;
    /**
     * Passed to the thumbnail fragment on every loadPages call.
     */
    private boolean selectMode = false;

    /**
     * Computed on first use by getThumbnailSize and kept for every later call.
     */
    private Point thumbnailSize;
    /**
     * Kept so that a page set before the thumbnail fragment exists is still applied once loadPages
     * creates it.
     */
    private int selectedPage;

    private ThumbnailFragment thumbnailFragment;
    /**
     * Created once, then cleared and refilled, so the fragment built from this list keeps seeing
     * the current pages.
     */
    private List<ThumbnailPageItem> pageItems;

    private View.OnClickListener doneClickListener;
    /**
     * Starts disabled; updateDoneState turns it on only while at least one thumbnail is selected.
     */
    private BaseItemImpl doneItem;


    /**
     * Adds the bar to container; it runs before loadPages, so doneItem already has a value by the
     * time the thumbnail fragment can call updateDoneState.
     */
    private void buildTopBar(ViewGroup container) {
        TopBarImpl topBar = new TopBarImpl(mContext);
        topBar.setStartMargin(AppResource.getDimensionPixelSize(mContext, R.dimen.ux_margin_16dp));
        topBar.setEndMargin(AppResource.getDimensionPixelSize(mContext, R.dimen.ux_margin_16dp));

        IBaseItem cancelItem = new BaseItemImpl(mContext);
        cancelItem.setDisplayStyle(IBaseItem.ItemType.Item_Text);
        cancelItem.setText(AppResource.getString(mContext, R.string.fx_string_cancel));
        cancelItem.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));
        cancelItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppResource.getDimensionPixelSize(mContext, R.dimen.ux_text_size_15sp));
        cancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topBar.addView(cancelItem, BaseBar.TB_Position.Position_LT);

        IBaseItem middleItem = new BaseItemImpl(mContext);
        middleItem.setDisplayStyle(IBaseItem.ItemType.Item_Text);
        // A null or empty title leaves the middle item without text.
        if (!TextUtils.isEmpty(title)) {
            middleItem.setText(title);
        }
        middleItem.setTextColorResource(R.color.t4);
        middleItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppResource.getDimensionPixelSize(mContext, R.dimen.ux_text_size_16sp));
        middleItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        topBar.addView(middleItem, BaseBar.TB_Position.Position_CENTER);

        doneItem = new BaseItemImpl(mContext);
        doneItem.setEnable(false);
        doneItem.setText(AppResource.getString(mContext, R.string.fx_string_done));
        doneItem.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));
        doneItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppResource.getDimensionPixelSize(mContext, R.dimen.ux_text_size_15sp));
        doneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open here and closing it is left to the
                // listener; without one, Done only dismisses.
                if (doneClickListener != null) {
                    // the selection is handed to the listener through the view's tag
                    v.setTag(thumbnailFragment.getAdapter().getSelectedItems());
                    doneClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        topBar.addView(doneItem, BaseBar.TB_Position.Position_RB);
        topBar.setMiddleButtonCenter(true);
        container.addView(topBar.getContentView());
    }

    /**
     * Rebuilds the page list from the document and shows the thumbnail fragment in the content
     * container, replacing what is there.
     */
    private void loadPages() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (pageItems == null) {
            pageItems = new ArrayList<ThumbnailPageItem>();
        } else {
            pageItems.clear();
        }

        // With five pages the loop asks pages 0 to 4, takes each page's own index and makes one
        // item per page, all sharing the same thumbnail size.
        int count = pdfViewCtrl.getPageCount();
        Point thumbSize = getThumbnailSize();
        try {
            PDFDoc pdfDoc = pdfViewCtrl.getDoc();
            for (int i = 0; i < count; i++) {
                int pageIndex = pdfDoc.getPage(i).getIndex();
                ThumbnailPageItem thumbPage = new ThumbnailPageItem(pageIndex, thumbSize, pdfViewCtrl);
                pageItems.add(thumbPage);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        // The fragment is made once, starting at the current page; later calls reuse it and depend
        // on pageItems being the same list object.
        if (thumbnailFragment == null)
            thumbnailFragment = ThumbnailFragment.newInstance(0, pdfViewCtrl.getCurrentPage(), this, pdfViewCtrl, pageItems);
        thumbnailFragment.setSelectMode(selectMode);
        // Pushes a page stored by an earlier setSelectedPage call into the fragment that now
        // exists.
        setSelectedPage(selectedPage);
        transaction.replace(R.id.content_container, thumbnailFragment, "Select Page Fragment");
        transaction.commit();
    }

    /**
     * Must be called before the dialog's view is created, since loadPages and getPDFViewCtrl
     * depend on pdfViewCtrl.
     */
    public void setup(PDFViewCtrl pdfViewCtrl, String title, boolean selectMode) {
        this.pdfViewCtrl = pdfViewCtrl;
        UIExtensionsManager manager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        this.title = title;
        this.selectMode = selectMode;
    }

    public void setDoneClickListener(View.OnClickListener clickListener) {
        doneClickListener = clickListener;
    }

    /**
     * Can be called before the view exists; the page is stored and loadPages applies it later.
     */
    public void setSelectedPage(int page) {
        selectedPage = page;
        if (thumbnailFragment != null)
            thumbnailFragment.setSelectedPage(page);
    }

    @Override
    public Point getThumbnailSize() {
        if (thumbnailSize == null) {
            // The size comes from the view control, so pdfViewCtrl must already be set by setup.
            thumbnailSize = AppUtil.getThumbnailBackgroundSize(pdfViewCtrl);
        }
        return thumbnailSize;
    }

    /**
     * Declared non-null but returns whatever setup stored, so setup has to come first.
     */
    @NonNull
    @Override
    protected PDFViewCtrl getPDFViewCtrl() {
        return getViewCtrl();
    }

    @Override
    public void onThumbnailsRefresh() {

    }

    @Override
    public boolean isPageSelectionEnabled() {
        return true;
    }

    @Override
    public boolean canSelectPage(int index, ThumbnailPageItem thumbPage) {
        // Delegates to the fragment, which loadPages must already have created.
        return thumbnailFragment.canSelectPage(thumbPage);
    }

    @Override
    public void updateDoneState(boolean enabled) {
        // Done follows the adapter's selected count: one selected thumbnail enables it, and
        // clearing the selection disables it again.
        if (thumbnailFragment != null && thumbnailFragment.getAdapter() != null)
            doneItem.setEnable(thumbnailFragment.getAdapter().getSelectedCount() > 0);
    }

    /**
     * No folder, file or progress dialog is offered here; each of these getters returns null.
     */
    @Override
    public UIFolderSelectDialog getFolderSelectDialog() {
        return null;
    }

    @Override
    public UIFileSelectDialog getFileSelectDialog() {
        return null;
    }

    @Override
    public ThumbnailAdapter.ThumbViewHolder getThumbViewHolder(int index, ThumbnailPageItem thumbPage) {
        // The holder is looked up by page item through the fragment.
        return thumbnailFragment.getViewHolder(thumbPage);
    }

    @Override
    public FxProgressDialog getProgressDialog() {
        return null;
    }

    @Override
    public void onSelectionModeChanged(boolean enabled) {
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isSelectionLocked() {
        return false;
    }

    /** Outside select mode a tap went to the page: the thumbnails close to show it. */
    @Override
    public void onPageSelected() {
        dismiss();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_select_page, container, false);
        ViewGroup topBarContainer = view.findViewById(R.id.top_bar_container);
        buildTopBar(topBarContainer);
        loadPages();
        return view;
    }

    @Override
    protected void onLayoutChange(View view, int left, int top, int right, int bottom) {
        // Layout changes reach the thumbnails only while the dialog is showing.
        if (getDialog() != null && getDialog().isShowing()) {
            thumbnailFragment.onLayoutChange(view, left, top, right, bottom);
        }
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public PDFViewCtrl getViewCtrl() {
        return pdfViewCtrl;
    }
}
