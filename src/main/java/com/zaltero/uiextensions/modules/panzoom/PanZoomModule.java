package com.zaltero.uiextensions.modules.panzoom;

public class PanZoomModule {
}
