/*
 * Receives the MIP result of a protection-handler request started by ContentProtectFlow and relays
 * it to that flow's FlowCallback through MipFlows, which posts to the main thread. Success wraps
 * the handler in a ProtectionHandlerHolder. Cancel and failure both call notifyFailure, with null
 * on cancel.
 */
package com.fx.security.aip;

import com.fx.security.aip.flow.ProtectionHandlerHolder;
import com.microsoft.mip.IMIP_CreationCallback;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_ProtectionHandler;

class ContentProtectCallback implements IMIP_CreationCallback<MIP_ProtectionHandler> {
    final ContentProtectFlow flow;

    ContentProtectCallback(ContentProtectFlow main) {
        flow = main;
    }

    /**
     * The Completed and Cancelled statuses here use notifyUser false, so reportStatus posts
     * nothing for them.
     */
    @Override
    public void onSuccess(MIP_ProtectionHandler result) {
        ProtectionHandlerHolder holder = new ProtectionHandlerHolder(result);
        flow.flows.notifySuccess(flow.callback, holder);
        flow.flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Create protection handler was completed", false));
    }

    @Override
    public void onCancel() {
        flow.flows.notifyFailure(flow.callback, null);
        flow.flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Cancelled, "Create protection handler was cancelled", false));
    }

    @Override
    public void onFailure(MIPException ex) {
        flow.flows.notifyFailure(flow.callback, ex);
        flow.flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, ex.getMessage(), false));
    }
}
