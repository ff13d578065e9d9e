/*
 * Wraps a protection handler as a FlowResult for delivery through FlowCallback.onSuccess; the
 * final field is set once in the constructor.
 */
package com.fx.security.aip.flow;

import com.microsoft.mip.MIP_ProtectionHandler;

public class ProtectionHandlerHolder implements FlowResult {
    private final MIP_ProtectionHandler protectionHandler;

    public ProtectionHandlerHolder(MIP_ProtectionHandler protectionHandler) {
        this.protectionHandler = protectionHandler;
    }

    public MIP_ProtectionHandler getProtectionHandler() {
        return protectionHandler;
    }
}
