/*
 * Opens, through the reader manager, the file at the output path recorded in the module's
 * translate state.
 */
package com.fx.module.ai;

import com.fx.app.AppManager;

class OpenFileRunnable implements Runnable {
    final DispatchTask owner;

    OpenFileRunnable(DispatchTask owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        AppManager.getInstance().getReadManager().openFile(this.owner.aiModule.translateState.outputPath);
    }
}
