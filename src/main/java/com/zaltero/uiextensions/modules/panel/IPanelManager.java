package com.zaltero.uiextensions.modules.panel;

public interface IPanelManager {
    public interface OnPanelEventListener {
    

        void onPanelOpened();

        void onPanelClosed();
}
}
