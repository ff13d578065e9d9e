package com.fx.module.ai;

import com.fx.app.AppManager;

/**
 * Opens the translated copy of the document, once the translation has written it.
 */
class ViewTranslationRunnable implements Runnable {
    final DispatchTask owner;

    ViewTranslationRunnable(DispatchTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.aiModule.translateState != null && owner.aiModule.translateState.status == 4) {
            AppManager.getInstance().getReadManager().openDocument(owner.aiModule.translateState.outputPath);
        }
    }
}
