/*
 * Static helpers that build a list AlertDialog and ProgressDialogs for the current activity. The
 * theme is chosen by whether the app theme uses a white background.
 */
package com.fx.uicontrol.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fx.app.AppManager;
import app.startup.EditionConfig;
import com.fx.app.theme.ThemeUtil2;

public class DialogFactory {

    /**
     * With setItems, a tap on a row calls onClickListener with that row's index and also dismisses
     * the dialog.
     */
    private static AlertDialog.Builder setListItems(AlertDialog.Builder builder, CharSequence[] items,
                                                    DialogInterface.OnClickListener onClickListener) {
        builder.setItems(items, onClickListener);
        return builder;
    }

    private static AlertDialog create(AlertDialog.Builder builder) {
        return builder.create();
    }

    public static AlertDialog createListDialog(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder;
        // When SDK_VERSION is below 29, the builder uses the activity's default theme. From 29 up,
        // it passes theme 2 for a white background and 3 otherwise.
        if (EditionConfig.SDK_VERSION >= 29) {
            if (ThemeUtil2.isWhiteBackground()) {
                builder = new AlertDialog.Builder(AppManager.getInstance().getActivity(), 2);
            } else {
                builder = new AlertDialog.Builder(AppManager.getInstance().getActivity(), 3);
            }
        } else {
            builder = new AlertDialog.Builder(AppManager.getInstance().getActivity());
        }
        return create(setListItems(builder, items, onClickListener));
    }

    public static ProgressDialog createProgressDialog(Activity context) {
        return createStyledProgressDialog(context, 0);
    }

    /**
     * Style 0 means the theme is chosen by background, 2 or 3 as in the list dialog;
     * createProgressDialog always takes this path. Any other value is passed through as the theme.
     */
    public static ProgressDialog createStyledProgressDialog(Activity context, int style) {
        if (style == 0) {
            if (ThemeUtil2.isWhiteBackground()) {
                return new ProgressDialog(context, 2);
            } else {
                return new ProgressDialog(context, 3);
            }
        }
        return new ProgressDialog(context, style);
    }


}
