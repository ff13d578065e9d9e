package com.zaltero.uiextensions.modules.panel.outline;

public class OutlineModule {
}
