package com.zaltero.uiextensions.controls.toolbar.impl;

public class e_2 {

    public android.view.View c() {
        return null;
    }

    public android.view.View a() {
        return null;
    }

    public static Object b() {
        return null;
    }
}
