package com.zaltero.uiextensions.controls.panel;

public interface PanelHost {

    boolean getSpec(int value);

    void addSpec(int value, com.fx.module.cpdf.jscore.JsPluginPanel jsPluginPanel);

    void removeSpec(com.fx.module.cpdf.jscore.JsPluginPanel jsPluginPanel);
}
