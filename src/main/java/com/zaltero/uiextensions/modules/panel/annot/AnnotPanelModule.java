package com.zaltero.uiextensions.modules.panel.annot;

public class AnnotPanelModule {
}
