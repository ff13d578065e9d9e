package com.zaltero.uiextensions.pdfreader.tab;

public interface TabItemDragListener {
}
