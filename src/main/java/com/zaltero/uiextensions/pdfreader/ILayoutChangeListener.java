package com.zaltero.uiextensions.pdfreader;

import android.view.View;

/** Told when the reader's layout changes size. */
public interface ILayoutChangeListener {
    void onLayoutChange(View view, int width, int height, int oldWidth, int oldHeight);
}
