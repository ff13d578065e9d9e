package com.zaltero.uiextensions.controls.toolbar;

public interface a {
}
