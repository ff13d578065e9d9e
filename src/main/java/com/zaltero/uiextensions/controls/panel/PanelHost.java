package com.zaltero.uiextensions.controls.panel;

import java.util.List;

/** Holds the pages of the side panel, one shown at a time. */
public interface PanelHost {
    void addSpec(int index, PanelSpec spec);

    void addSpec(PanelSpec spec);

    void removeSpec(PanelSpec spec);

    /** The page of that type, or null. */
    PanelSpec getSpec(int panelType);

    List<PanelSpec> getSpecs();

    PanelSpec getCurrentSpec();

    /** Shows the page of that type. */
    void setCurrentSpec(int panelType);
}
