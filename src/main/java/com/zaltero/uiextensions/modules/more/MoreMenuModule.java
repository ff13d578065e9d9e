package com.zaltero.uiextensions.modules.more;

import android.content.Context;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.menu.IMenuView;

/** The reader's "more" menu: modules add entries to its groups; the menu button shows it. */
public class MoreMenuModule implements Module {
    public static final String NAME = "More Menu Module";

    /** Told when the "more" button is pressed, before the menu shows. */
    public interface h_2 {
        void a();
    }

    private final Context mContext;
    private final UIExtensionsManager mUiExtensionsManager;
    private MoreMenuView mView;
    private h_2 mListener;

    public MoreMenuModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        return mUiExtensionsManager.registerModule(this);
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

    public void setOnMoreMenuClickListener(h_2 listener) {
        mListener = listener;
    }

    /** The "more" button was pressed: tells the listener and shows the menu. */
    public void onMoreMenuClicked() {
        if (mListener != null) mListener.a();
        getView().show();
    }
}
