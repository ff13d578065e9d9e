/*
 * Toasts the name of the recent file matching fileId and opens panel 3 of the panel manager.
 * Before that, it switches the module's panel state to 1 on large screens or dismisses the chat
 * dialog otherwise.
 */
package com.fx.module.ai;

import com.fx.app.AppManager;

import java.util.Iterator;

import app.display.ScreenUtils;
import com.fx.app.toast.ToastUtil;

class ShowFileRunnable implements Runnable {
    final DispatchTask owner;
    final String fileId;

    ShowFileRunnable(DispatchTask owner, String str) {
        this.owner = owner;
        this.fileId = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        Iterator it = this.owner.aiModule.recentFiles.iterator();
        while (it.hasNext()) {
            AiModule.RecentFile recentFile = (AiModule.RecentFile) it.next();
            // Only the first match is shown; with no match there is no toast, but the panel still
            // opens.
            if (recentFile.id.equals(this.fileId)) {
                ToastUtil.show(recentFile.fileName);
                break;
            }
        }
        if (ScreenUtils.isLargeScreen()) {
            this.owner.aiModule.switchPanelState(1);
        } else {
            this.owner.aiModule.chatDialog.dismiss();
        }
        AppManager.getInstance().getReadManager().getUiExtensionsManager().getPanelManager().showPanel(3);
    }
}
