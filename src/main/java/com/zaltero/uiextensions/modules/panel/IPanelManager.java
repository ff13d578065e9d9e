package com.zaltero.uiextensions.modules.panel;

import com.zaltero.uiextensions.controls.panel.PanelHost;
import com.zaltero.uiextensions.controls.panel.PanelSpec;

/** Shows and hides the side panel over the document. */
public interface IPanelManager {
    interface OnPanelEventListener {
        void onPanelOpened();

        void onPanelClosed();
    }

    PanelHost getPanelHost();

    /** Shows the panel at the page of that type. */
    void showPanel(int panelType);

    /** Shows the panel at its current page. */
    void showPanel();

    void hidePanel();

    boolean isShowingPanel();

    void removePanel(PanelSpec spec);

    void registerPanelEventListener(OnPanelEventListener listener);

    void unregisterPanelEventListener(OnPanelEventListener listener);
}
