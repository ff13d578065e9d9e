/*
 * Registers itself with the manager and does nothing more. Unlike the other panel modules it adds
 * no spec to the panel host, so no panel page appears for it.
 */
package com.zaltero.uiextensions.modules.panel.signature;

import android.content.Context;
import android.view.ViewGroup;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;

/** The digital signatures panel; signature checking is not available here, so it adds no page. */
public class SignaturePanelModule implements Module {
    public static final String NAME = "Signature Panel Module";

    /**
     * The manager is the only argument the constructor keeps.
     */
    private final UIExtensionsManager mUiExtensionsManager;

    public SignaturePanelModule(Context context, ViewGroup parent, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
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
}
