/*
 * Completes the ad hoc path after the policy dialog is confirmed, reaching the manager through the
 * dismiss callback's LabelCallback. The handler from the protect-with-users flow fills the same
 * fields on the manager's info that ProtectionCallback fills. Both outcomes signal the shared
 * latch before calling the caller's callback, and failure passes the info with only the descriptor
 * fields LabelCallback set.
 */
package com.fx.security.aip;

import com.fx.security.aip.flow.FlowCallback;
import com.fx.security.aip.flow.FlowResult;
import com.fx.security.aip.flow.ProtectionHandlerHolder;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_ProtectionHandler;

class RelabelCallback implements FlowCallback {
    final DialogDismissCallback dismissCallback;

    RelabelCallback(DialogDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onSuccess(FlowResult result) {
        ProtectionHandlerHolder holder = (ProtectionHandlerHolder) result;

        MIP_ProtectionHandler ph = holder.getProtectionHandler();
        dismissCallback.owner.manager.info.protectionHandler = ph;
        dismissCallback.owner.manager.info.contentExpires = ph.doesContentExpire();

        dismissCallback.owner.manager.info.serializedPublishingLicense = ph.getSerializedPublishingLicense();
        dismissCallback.owner.manager.info.contentValidUntil = ph.getContentValidUntil();
        // Uses the manager's mapping, so an OWNER right stores 1 here as on the other paths.
        dismissCallback.owner.manager.info.permissions = dismissCallback.owner.manager.computePermissionFlags(ph);

        dismissCallback.owner.latch.signal();
        if (dismissCallback.owner.callback != null) {
            dismissCallback.owner.callback.onResult(true, dismissCallback.owner.manager.info, null, null);
        }
    }

    @Override
    public void onFailure(MIPException exception) {
        dismissCallback.owner.latch.signal();
        if (dismissCallback.owner.callback != null) {
            dismissCallback.owner.callback.onResult(false, dismissCallback.owner.manager.info, null, null);
        }
    }
}
