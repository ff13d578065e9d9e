package com.zaltero.uiextensions.modules.panzoom;

public class PanZoomModule {

    public void exit() {
        // nothing to do
    }
}
