package com.zaltero.uiextensions.annots.redaction;

import android.content.Context;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;

/**
 * Redaction. The engine here does not redact, so the module only keeps the look of the marks
 * (saved and restored by the app's settings); marking and applying redactions is unavailable.
 */
public class RedactModule implements Module {
    public static final String NAME = "Redact Module";

    private final UIExtensionsManager mUiExtensionsManager;
    private RedactProperty mToolProperty = new RedactProperty();

    public RedactModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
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

    public RedactProperty getToolProperty() {
        return mToolProperty;
    }

    public void setToolProperty(RedactProperty property) {
        mToolProperty = property;
    }
}
