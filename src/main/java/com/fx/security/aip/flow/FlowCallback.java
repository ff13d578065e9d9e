/*
 * Callback pair for a flow: a FlowResult on success, an MIPException on failure.
 */
package com.fx.security.aip.flow;

import com.microsoft.mip.MIPException;

public interface FlowCallback {
    void onSuccess(FlowResult result);
    void onFailure(MIPException e);
}
