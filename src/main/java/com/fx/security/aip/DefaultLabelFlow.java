/*
 * Second step of fetching the default sensitivity label. MipFlows.getDefaultLabel hands this
 * object to fetchUserEmail, and onResult then asks MIP for the default label for that email.
 * DefaultLabelCallback receives the answer. Its Starting status uses notifyUser true, unlike the
 * protection flows, so the user sees progress.
 */
package com.fx.security.aip;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.security.aip.flow.FlowCallback;
import com.microsoft.mip.IMIP_CreationCallback;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_Action;
import com.microsoft.mip.MIP_Label;

class DefaultLabelFlow implements ResultCallback<String, Void, Void> {
    final FlowCallback callback;

    final MipFlows flows;
    final MIP_Action action;

    DefaultLabelFlow(MipFlows flow, FlowCallback main, MIP_Action get) {
        flows = flow;
        callback = main;
        action = get;
    }

    @Override
    public void onResult(boolean success, String value, Void aVoid, Void aVoid2) {
        // Email step failed or was cancelled; the caller gets a failure with a null exception.
        if (!success) {
            flows.notifyFailure(callback, null);
            return;
        }

        try {
            IMIP_CreationCallback<MIP_Label> asyncCallback = new DefaultLabelCallback(this);

            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), true));
            // value is the email fetchUserEmail resolved. The returned control replaces any
            // earlier one on MipFlows, so cancel targets this request.
            flows.asyncControl = action.getDefaultSensitivityLabel(value, asyncCallback);
        } catch (MIPException e) {
            flows.notifyFailure(callback, null);
            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, e.getMessage(), true));
        }
    }
}
