/*
 * Registers and unregisters itself with the UI extensions manager under NAME; of its constructor
 * arguments, only the manager is kept.
 */
package com.zaltero.uiextensions.annots.multimedia.screen.image;

import android.content.Context;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;

/** Image annotations (screen annotations that show a picture); adding them is not available here. */
public class PDFImageModule implements Module {
    public static final String NAME = "PDFImage Module";

    private final UIExtensionsManager mUiExtensionsManager;

    public PDFImageModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        // Returns the manager's own result, so a refused registration reports false.
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        return mUiExtensionsManager.unregisterModule(this);
    }
}
