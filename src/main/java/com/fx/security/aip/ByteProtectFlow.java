/*
 * Second step of byte protection: MipFlows.protectBytes passes this object to fetchUserEmail,
 * which calls onResult once an email is known. On success, onResult asks the MIP action for a
 * protection handler over the stored bytes and hands the answer to ByteProtectCallback.
 */
package com.fx.security.aip;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.security.aip.flow.FlowCallback;
import com.microsoft.mip.IMIP_CreationCallback;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_Action;
import com.microsoft.mip.MIP_ProtectionHandler;

class ByteProtectFlow implements ResultCallback<String, Void, Void> {
    final FlowCallback callback;

    final MipFlows flows;
    final MIP_Action action;
    final byte[] bytes;

    ByteProtectFlow(MipFlows flow, FlowCallback main, MIP_Action get, byte[] buf) {
        flows = flow;
        callback = main;
        action = get;
        bytes = buf;
    }

    @Override
    public void onResult(boolean success, String userEmail, Void aVoid, Void aVoid2) {
        // Email lookup failed or was cancelled, so the caller gets a failure with no exception and
        // no MIP call is made.
        if (!success) {
            flows.notifyFailure(callback, null);
            return;
        }

        try {
            IMIP_CreationCallback<MIP_ProtectionHandler> asyncCallback = new ByteProtectCallback(this);

            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), false));
            // The returned control is kept on MipFlows so MipFlows.cancel can abort this request.
            // flows.userEmail is used here; fetchUserEmail assigns it before calling onResult.
            flows.asyncControl
                    = action.getProtectionHandler(flows.userEmail, bytes, asyncCallback);
        } catch (MIPException e) {
            flows.notifyFailure(callback, null);
            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, e.getMessage(), true));
        }
    }
}
