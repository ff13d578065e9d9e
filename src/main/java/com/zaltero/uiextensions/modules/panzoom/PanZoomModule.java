package com.zaltero.uiextensions.modules.panzoom;

/** The pan and zoom window; not available here, so there is never one to leave. */
public class PanZoomModule {
    public static final String NAME = "Pan Zoom Module";

    /** Leaves pan and zoom. */
    public void exit() {
    }
}
