package com.zaltero.uiextensions.annots;

public class AnnotUndoItem {
}
