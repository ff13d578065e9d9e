/*
 * A full-screen dialog that cannot be cancelled and shows a progress layout over a translucent
 * window background.
 */
package com.fx.uicontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;

public class SimpleProgressDialog extends Dialog {
    public SimpleProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The background is set in the constructor, so the window is already translucent when the
        // dialog is first shown.
        getWindow().setBackgroundDrawableResource(R.color.ui_color_translucent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated in onCreate, which runs when the dialog is first created or
        // shown, and it fills the window.
        View contentView = View.inflate(getContext(), R.layout.new_simple_progress_view, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentView.setLayoutParams(layoutParams);
        setContentView(contentView);
        // Neither the back key nor an outside touch closes the dialog, so the caller must dismiss
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
