package com.zaltero.uiextensions.modules.more;

import android.content.Context;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.addon.optimization.Optimizer;
import com.zaltero.sdk.addon.optimization.OptimizerSettings;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBarsHandler;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.utils.AppResource;

/**
 * The reader's "more" menu: modules add entries to its groups; the More button at the end of the
 * top bar shows it. Its own entry in the file group (1001) reduces the file size, for a paying user.
 */
public class MoreMenuModule implements Module {
    public static final String NAME = "More Menu Module";

    /** Told when the "more" button is pressed, before the menu shows. */
    public interface IMoreMenuClickListener {
        void onClick();
    }

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    private MoreMenuView mView;
    private IMoreMenuClickListener mListener;

    public MoreMenuModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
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
        BaseItemImpl moreItem = new BaseItemImpl(mContext, AppResource.getString(mContext, R.string.fx_string_more));
        moreItem.setOnClickListener(v -> onMoreMenuClicked());
        mUiExtensionsManager.getBarManager().addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, moreItem, Integer.MAX_VALUE);
        IMenuItem reduceItem = getMenuView().getGroup(1001).addItemAt(Integer.MAX_VALUE, 0,
                AppResource.getString(mContext, R.string.rv_doc_reduce_file_size));
        reduceItem.setOnMenuItemClickListener(item -> {
            getView().hide();
            // a premium job: the app's permission provider asks, as for the Edit tab (2), for sign-in, then the subscription
            if (mUiExtensionsManager.getPermissionProvider() != null) {
                mUiExtensionsManager.getPermissionProvider().requestResult(2, result -> {
                    if (result == 0) reduceFileSize();
                });
            }
        });
        return mUiExtensionsManager.registerModule(this);
    }

    /** Re-encodes the open document's images through the engine's optimizer; the document then counts as changed. */
    void reduceFileSize() {
        try {
            Progressive progressive = Optimizer.optimize(mPdfViewCtrl.getDoc(), new OptimizerSettings(), null);
            while (progressive.resume() == Progressive.e_ToBeContinued) {
                // optimize every page
            }
            mUiExtensionsManager.getDocumentManager().setDocModified(true);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean unloadModule() {
        return mUiExtensionsManager.unregisterModule(this);
    }

    public IMenuView getMenuView() {
        return mUiExtensionsManager.getMenuView();
    }

    public MoreMenuView getView() {
        if (mView == null) mView = new MoreMenuView(mContext, mUiExtensionsManager, getMenuView());
        return mView;
    }

    public void setOnMoreMenuClickListener(IMoreMenuClickListener listener) {
        mListener = listener;
    }

    /** The "more" button was pressed: tells the listener and shows the menu. */
    public void onMoreMenuClicked() {
        if (mListener != null) mListener.onClick();
        getView().show();
    }
}
