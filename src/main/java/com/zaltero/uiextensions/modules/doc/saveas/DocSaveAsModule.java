package com.zaltero.uiextensions.modules.doc.saveas;

import android.content.Context;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.security.standard.PasswordModule;

/** Saves a copy of the open document under another path. */
public class DocSaveAsModule implements Module {
    public static final String NAME = "Document Save as Module";

    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;

    public DocSaveAsModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mPdfViewCtrl = pdfViewCtrl;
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

    /** The password the document was opened with, so a saved copy can be opened again; null without one. */
    public String getPassword() {
        PasswordModule passwordModule = (PasswordModule) mUiExtensionsManager.getModuleByName(PasswordModule.NAME);
        return passwordModule != null ? passwordModule.getPassword() : null;
    }

    /** Writes the document, with its changes, to the path; the tools' listeners hear of the save. */
    public boolean saveAs(String path) {
        if (mPdfViewCtrl.getDoc() == null) return false;
        for (int i = 0; mUiExtensionsManager.getSaveasEventListener(i) != null; i++) {
            if (!mUiExtensionsManager.getSaveasEventListener(i).isAvailablePath(path)) return false;
        }
        for (int i = 0; mUiExtensionsManager.getSaveasEventListener(i) != null; i++) mUiExtensionsManager.getSaveasEventListener(i).saveasBegin(path);
        boolean success;
        try {
            success = mPdfViewCtrl.getDoc().saveAs(path, 0);
        } catch (PDFException e) {
            success = false;
        }
        for (int i = 0; mUiExtensionsManager.getSaveasEventListener(i) != null; i++) mUiExtensionsManager.getSaveasEventListener(i).saveasFinished(success, path);
        return success;
    }
}
