/*
 * Receives the edit result from ESignCreateFragment. Both saved and updated signatures set the
 * owning dialog's refresh flag and replace the item through the adapter's updateItem.
 */
package com.fx.module.esign.adapter;

import com.fx.module.esign.ESignCreateFragment;
import com.fx.module.esign.model.SignatureData;

class SignatureEditListener implements ESignCreateFragment.SignatureCallback2 {

    final MenuItemClickListener menuListener;

    SignatureEditListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onSaved(final SignatureData newSignature) {
        menuListener.holder.adapter.signManager.setNeedsRefresh(true);
        menuListener.holder.adapter.updateItem(newSignature);
    }

    @Override
    public void onUpdated(SignatureData data) {
        menuListener.holder.adapter.signManager.setNeedsRefresh(true);
        menuListener.holder.adapter.updateItem(data);
    }
}
