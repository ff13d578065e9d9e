package com.zaltero.uiextensions.pdfreader.tab;

public class TabMenuAdapter {
    public interface TabMenuActionListener {
    }

    public static class TabMenuItem {
    }
}
