package com.zaltero.uiextensions.annots.caret;

public interface CaretAnnotContent {
}
