/*
 * Callbacks of the page editing controls: taps on actions, named slider moves, entering or leaving
 * editing mode, and colour mode picks from the spinner or by group title.
 */
package com.zaltero.pdfscan.editimage;

import android.view.View;
import android.widget.SeekBar;

/**
 * Hears the page editing controls.
 */
public interface EditImageListener {
    void onActionSelected(View action);

    void onSliderChanged(SeekBar seekBar, int progress, boolean fromUser, String name);

    void onEditingModeChanged(boolean editingMode);

    void onColorspaceSelected(View spinner, Object colorspaceOption);

    void onColorspaceChanged(String title, ColorspaceOption colorspaceOption);
}
