package com.zaltero.uiextensions.modules.panel.signature;

public class SignaturePanelModule {
}
