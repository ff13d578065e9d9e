package com.zaltero.uiextensions.controls.toolbar;

public interface BaseBar {
    public interface TB_Position {
    }
}
