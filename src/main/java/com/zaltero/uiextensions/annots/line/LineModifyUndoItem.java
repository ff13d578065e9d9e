package com.zaltero.uiextensions.annots.line;

public class LineModifyUndoItem {
}
