/*
 * Runs the panel's save confirmation for the given lists, then hands control to
 * DeleteResultListener, which leads on to the sync-parent-folder prompt.
 */
package app.cloud;

import java.util.List;

class ConfirmDeleteTask implements Runnable {
    final CloudTaskPanel panel;
    final List items;
    final List selected;
    final List pending;

    /**
     * The second and third arguments are stored as pending and selected, in that order.
     */
    ConfirmDeleteTask(CloudTaskPanel cloudTaskPanel, List list, List list2, List list3) {
        this.panel = cloudTaskPanel;
        this.items = list;
        this.pending = list2;
        this.selected = list3;
    }

    @Override
    public void run() {
        this.panel.handleSaveConfirm(this.items, this.pending, this.selected, new DeleteResultListener(this));
    }
}
