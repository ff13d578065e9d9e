/*
 * Handles OK on the shared delete dialog: it closes the dialog, then removes the row recorded in
 * its MenuItemClickListener, passing the cloud checkbox state.
 */
package com.fx.module.esign.adapter;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {

    final MenuItemClickListener menuListener;

    DeleteConfirmListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        menuListener.holder.adapter.deleteDialog.dismiss();
        // MenuItemClickListener makes cancel visible before each showing, so removal runs for
        // dialogs opened from the menu.
        if (menuListener.holder.adapter.deleteDialog.getCancelButton().getVisibility() == View.VISIBLE) {
            boolean checked = menuListener.holder.adapter.deleteDialog.getCheckBox().isChecked();
            menuListener.holder.adapter.removeWithConfirm(
                    checked,
                    menuListener.position,
                    menuListener.data);
        }
    }
}
