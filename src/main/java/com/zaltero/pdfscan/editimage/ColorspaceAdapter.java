package com.zaltero.pdfscan.editimage;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the colour modes in a spinner, each shown by its name.
 */
public class ColorspaceAdapter extends ArrayAdapter<ColorspaceOption> {
    public ColorspaceAdapter(Activity activity, int resource, List<ColorspaceOption> options) {
        super(activity, resource, options);
    }
}
