package com.zaltero.uiextensions.controls.panel;

public interface PanelHost {
}
