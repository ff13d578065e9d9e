package com.zaltero.uiextensions.controls.toolbar.tabmenu;

public interface b {
}
