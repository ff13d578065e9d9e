/*
 * Adapts the MIP default-label answer to the same result shape as a full label list. It wraps the
 * single label in a one-element list inside a LabelListHolder, so callers can handle default-label
 * and label-list results the same way. Every status here has notifyUser true, so the listener sees
 * completion, cancellation and failure.
 */
package com.fx.security.aip;

import com.fx.security.aip.flow.LabelListHolder;
import com.microsoft.mip.IMIP_CreationCallback;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_Label;

import java.util.ArrayList;

class DefaultLabelCallback implements IMIP_CreationCallback<MIP_Label> {
    final DefaultLabelFlow flow;

    DefaultLabelCallback(DefaultLabelFlow main) {
        flow = main;
    }

    @Override
    public void onSuccess(MIP_Label mipLabel) {
        // A new list holding exactly one label; a null label would still produce a list of size
        // one.
        ArrayList<MIP_Label> labels = new ArrayList<>();
        labels.add(mipLabel);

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
