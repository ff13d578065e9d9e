package com.zaltero.uiextensions.modules.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.impl.TopBarImpl;

/**
 * Handwritten signatures. The signing engine is not available here, so no signature is drawn:
 * the module offers its bar for the app's items and reports no signature picture.
 */
public class SignatureModule implements Module {
    public static final String NAME = "PSI Signature Module";

    private final UIExtensionsManager mUiExtensionsManager;
    private final TopBarImpl mTopBar;
    private ISigBitmapChangeCallback mBitmapChangeCallback;

    public SignatureModule(Context context, ViewGroup parent, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mUiExtensionsManager = uiExtensionsManager;
        mTopBar = new TopBarImpl(context);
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

    /** The bar over the signature drawing view. */
    public BaseBar getSignatureViewTopBar() {
        return mTopBar;
    }

    public void setBitmapChangeCallback(ISigBitmapChangeCallback callback) {
        mBitmapChangeCallback = callback;
    }

    /** The signature drawn so far: none, as signatures can not be drawn here. */
    public Bitmap getSignatureViewBitmap() {
        return null;
    }
}
