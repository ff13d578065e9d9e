package com.zaltero.uiextensions.controls.toolbar;

public interface IBarsHandler {
    public interface BarName {
    }
}
