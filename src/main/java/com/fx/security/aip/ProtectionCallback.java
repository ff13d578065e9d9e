/*
 * Completes the template path started by LabelCallback. It copies the protection handler, expiry,
 * serialized publishing license, valid-until value and computed permission bits into the manager's
 * info, then releases the latch that fetchLabel waits on and reports success. On failure it also
 * releases the latch and reports false, along with the info as far as LabelCallback filled it.
 */
package com.fx.security.aip;

import com.fx.security.aip.flow.FlowCallback;
import com.fx.security.aip.flow.FlowResult;
import com.fx.security.aip.flow.ProtectionHandlerHolder;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_ProtectionHandler;

class ProtectionCallback implements FlowCallback {
    final LabelCallback owner;

    ProtectionCallback(LabelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(FlowResult result) {
        ProtectionHandlerHolder holder = (ProtectionHandlerHolder) result;

        MIP_ProtectionHandler ph = holder.getProtectionHandler();
        owner.manager.info.protectionHandler = ph;
        owner.manager.info.contentExpires = ph.doesContentExpire();

        owner.manager.info.serializedPublishingLicense = ph.getSerializedPublishingLicense();
        owner.manager.info.contentValidUntil = ph.getContentValidUntil();
        owner.manager.info.permissions = owner.manager.computePermissionFlags(ph);

        // The latch is signalled before the caller's callback runs.
        owner.latch.signal();
        if (owner.callback != null) {
            owner.callback.onResult(true, owner.manager.info, null, null);
        }
    }

    @Override
    public void onFailure(MIPException exception) {
        owner.latch.signal();
        if (owner.callback != null) {
            owner.callback.onResult(false, owner.manager.info, null, null);
        }
    }
}
