package com.zaltero.uiextensions.pdfreader.tab;

public class TabMenuItemTouchHelper {
}
