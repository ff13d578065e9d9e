package com.zaltero.uiextensions.annots.common;

public class UIFillView {
}
