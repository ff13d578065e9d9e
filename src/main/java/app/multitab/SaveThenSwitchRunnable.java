/*
 * Applies the eSign to the current document's file path for a save-then-switch. Its
 * ESignApplyCallback then opens the listener's target path and runs the caller's callback.
 */
package app.multitab;

import com.fx.app.AppManager;
import com.fx.module.esign.ESignModule;

class SaveThenSwitchRunnable implements Runnable {
    final UnsavedChangesListener listener;

    SaveThenSwitchRunnable(UnsavedChangesListener tmp) {
        this.listener = tmp;
    }

    @Override
    public void run() {
        ((ESignModule) AppManager.getInstance().findModule("ZalteroESign")).getToolHandler()
                .applyESign(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath(),
                        new ESignApplyCallback(this));
    }
}
