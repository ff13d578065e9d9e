package com.zaltero.uiextensions.controls.toolbar.impl;

public interface d {
}
