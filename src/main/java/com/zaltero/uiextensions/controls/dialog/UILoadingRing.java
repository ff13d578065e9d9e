/*
 * A progress bar that both constructors make indeterminate, so it spins instead of showing an
 * amount.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A turning ring shown while something loads. */
public class UILoadingRing extends ProgressBar {
    public UILoadingRing(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public UILoadingRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
