/*
 * Relays the MIP label-list result to the FlowCallback of the LabelListFlow that started it,
 * through MipFlows. Success wraps the list in a LabelListHolder. Cancel and failure call
 * notifyFailure, with null on cancel and the MIP exception on failure. All three statuses use
 * notifyUser true and reach the listener.
 */
package com.fx.security.aip;

import com.fx.security.aip.flow.LabelListHolder;
import com.microsoft.mip.IMIP_CreationCallback;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_Label;

import java.util.ArrayList;

class LabelListCallback implements IMIP_CreationCallback<ArrayList<MIP_Label>> {
    final LabelListFlow flow;

    LabelListCallback(LabelListFlow main) {
        flow = main;
    }

    @Override
    public void onSuccess(ArrayList<MIP_Label> labels) {
        LabelListHolder result = new LabelListHolder(labels);
        flow.flows.notifySuccess(flow.callback, result);
        flow.flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Label list was recieved", true));
    }

    @Override
    public void onCancel() {
        flow.flows.notifyFailure(flow.callback, null);
        flow.flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Cancelled, "Label list was cancelled", true));
    }

    @Override
    public void onFailure(MIPException ex) {
        flow.flows.notifyFailure(flow.callback, ex);
        flow.flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, ex.getMessage(), true));
    }
}
