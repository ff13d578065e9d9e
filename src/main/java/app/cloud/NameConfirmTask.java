/*
 * Renames the tab's item through the current account in the background and reports the outcome to
 * the panel's uiHandler.
 */
package app.cloud;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class NameConfirmTask implements Runnable {
    final NameConfirmListener listener;
    final String name;

    NameConfirmTask(NameConfirmListener nameConfirmListener, String str) {
        this.listener = nameConfirmListener;
        this.name = str;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Message what 3 carries renameItem's result in arg1 and the item's type in arg2.
        message.what = 3;
        message.arg1 = this.listener.panel.currentAccount.account.renameItem(this.listener.panel.currentAccount, this.listener.item.listHolder, this.name);
        message.arg2 = this.listener.item.listHolder.itemType;
        // obj holds two paths in a fixed order: first the path built with the new name, then the
        // item's path from buildItemPath.
        List arrayList = new ArrayList();
        arrayList.add(this.listener.panel.buildChildPath(this.listener.item.listHolder, this.name));
        arrayList.add(this.listener.panel.buildItemPath(this.listener.item.listHolder));
        message.obj = arrayList;
        this.listener.panel.uiHandler.sendMessage(message);
    }
}
