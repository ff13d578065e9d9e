package com.fx.security.aip.flow;

import com.microsoft.mip.MIP_Label;

import java.util.ArrayList;

/**
 * Holds a list of {@link MIP_Label} objects for flow results.
 */
public class LabelListHolder implements FlowResult {
    private final ArrayList<MIP_Label> mipLabelList;

    public LabelListHolder(ArrayList<MIP_Label> mipLabelList) {
        this.mipLabelList = mipLabelList;
    }

    /**
     * Returns the list passed to the constructor itself, so caller edits show here.
     */
    public ArrayList<MIP_Label> getLabels() {
        return mipLabelList;
    }
}
