/*
 * A BaseDialog built from a fixed alert layout. It exposes the message view and four buttons (ok,
 * cancel, yes, no) for callers to fill in and wire up. Only the cancel button gets a handler here,
 * and it closes the dialog.
 */
package com.fx.uicontrol.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.res.FmResource;

public class JsAlertDialog extends BaseDialog {
    Button cancelButton;

    TextView messageView;

    Button noButton;

    Button okButton;

    Button yesButton;

    public Button getCancelButton() {
        return this.cancelButton;
    }

    public Button getNoButton() {
        return this.noButton;
    }

    public Button getOkButton() {
        return this.okButton;
    }

    public TextView getMessageView() {
        return this.messageView;
    }

    public Button getYesButton() {
        return this.yesButton;
    }

    // Registers the layout resource before the base dialog inflates it.
    private static int registerLayout() {
        // The method must be static because it is evaluated as an argument of super(...), where
        // instance members cannot be used yet.
        FmResource.register(FmResource.R2.layout, "fx_dialog_form_js_alert", R.layout._30500_fx_dialog_form_js_alert);
        return R.layout._30500_fx_dialog_form_js_alert;
    }

    public JsAlertDialog(Context context) {
        super(context, registerLayout(), ThemeUtil2.getDialogTheme());

        ImageView warningIcon = (ImageView) contentView.findViewById(R.id.fx_dialog_imageview);
        messageView = (TextView) contentView.findViewById(R.id.fx_dialog_textview);
        okButton = (Button) contentView.findViewById(R.id.fx_dialog_ok);
        cancelButton = (Button) contentView.findViewById(R.id.fx_dialog_cancel);
        yesButton = (Button) contentView.findViewById(R.id.fx_dialog_yes);
        noButton = (Button) contentView.findViewById(R.id.fx_dialog_no);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls Dialog.dismiss directly rather than BaseDialog.dismiss, so the data
                // store path is not used. Because it dismisses rather than cancels, a cancel
                // listener is not called.
                dialog.dismiss();
            }
        });
    }
}
