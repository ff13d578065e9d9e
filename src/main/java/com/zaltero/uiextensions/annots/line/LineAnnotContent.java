package com.zaltero.uiextensions.annots.line;

public interface LineAnnotContent {
}
