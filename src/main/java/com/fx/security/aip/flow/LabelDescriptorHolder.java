/*
 * Wraps a label descriptor as a FlowResult so it can pass through FlowCallback.onSuccess; the
 * getter returns the same reference given to the constructor.
 */
package com.fx.security.aip.flow;

import com.microsoft.mip.MIP_LabelDescriptor;

/**
 * Holds a {@link MIP_LabelDescriptor} flow result.
 */
public class LabelDescriptorHolder implements FlowResult {
    private final MIP_LabelDescriptor labelDescriptor;

    public LabelDescriptorHolder(MIP_LabelDescriptor descriptor) {
        this.labelDescriptor = descriptor;
    }

    public MIP_LabelDescriptor getLabelDescriptor() {
        return labelDescriptor;
    }
}
