/*
 * Second step of fetching all sensitivity labels: MipFlows.getLabelList passes this object to
 * fetchUserEmail, and onResult then requests the labels for that email. LabelListCallback receives
 * the outcome. A failed email step or a synchronous MIPException ends as a failure with null
 * exception.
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

import java.util.ArrayList;

class LabelListFlow implements ResultCallback<String, Void, Void> {
    final FlowCallback callback;

    final MipFlows flows;
    final MIP_Action action;

    LabelListFlow(MipFlows flow, FlowCallback main, MIP_Action get) {
        flows = flow;
        callback = main;
        action = get;
    }

    @Override
    public void onResult(boolean success, String value, Void aVoid, Void aVoid2) {
        // No email was obtained, so no MIP request is made.
        if (!success) {
            flows.notifyFailure(callback, null);
            return;
        }

        try {
            IMIP_CreationCallback<ArrayList<MIP_Label>> asyncCallback = new LabelListCallback(this);

            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), true));
            // The returned async control is stored on MipFlows so a later cancel call can stop the
            // listing.
            flows.asyncControl = action.getLables(value, asyncCallback);
        } catch (MIPException e) {
            flows.notifyFailure(callback, null);
            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, e.getMessage(), true));
        }
    }
}
