/*
 * Builds a dialog entirely in code: a vertical layout of title, prompt, single-line text field, a
 * hidden check-box row and two equal-width buttons. Callers reach each view through the getters to
 * set text, show the check row or attach the OK action, while Cancel only dismisses. setPattern
 * installs an input filter that strips regex matches from typed or pasted text.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.utils.AppDisplay;

/**
 * A dialog with a title, a prompt, a text field, an optional check box and Cancel/OK buttons.
 * Type 0 is a message dialog, without the text field; any other type shows it.
 */
public class UITextEditDialog {
    /** A dialog that asks for text. */
    public static final int TYPE_INPUT = 1;
    private final Dialog mDialog;
    private final TextView mTitle;
    private final TextView mPrompt;
    private final EditText mInput;
    private final LinearLayout mCheckLayout;
    private final CheckBox mCheckBox;
    private final TextView mCheckText;
    private final Button mCancel;
    private final Button mOk;

    /**
     * Uses TYPE_INPUT, so the text field is shown.
     */
    public UITextEditDialog(Context context) {
        this(context, TYPE_INPUT);
    }

    public UITextEditDialog(Context context, int type) {
        mDialog = new Dialog(context);
        int padding = AppDisplay.dp2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        root.addView(mTitle);
        mPrompt = new TextView(context);
        root.addView(mPrompt);
        mInput = new EditText(context);
        mInput.setSingleLine();
        // Only type 0 hides the field; every other value shows it.
        mInput.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        root.addView(mInput);
        mCheckLayout = new LinearLayout(context);
        mCheckBox = new CheckBox(context);
        mCheckText = new TextView(context);
        mCheckLayout.addView(mCheckBox);
        mCheckLayout.addView(mCheckText);
        // Hidden until a caller makes it visible through getCheckLayout.
        mCheckLayout.setVisibility(View.GONE);
        root.addView(mCheckLayout);
        LinearLayout buttons = new LinearLayout(context);
        mCancel = new Button(context);
        mCancel.setText(R.string.fx_string_cancel);
        mOk = new Button(context);
        mOk.setText(R.string.fx_string_ok);
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(mCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // Cancel only dismisses. OK gets no listener here, so callers must set one through
        // getOKButton.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(root);
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public EditText getInputEditText() {
        return mInput;
    }

    public Button getCancelButton() {
        return mCancel;
    }

    public TextView getPromptTextView() {
        return mPrompt;
    }

    public Button getOKButton() {
        return mOk;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public TextView getCheckTextView() {
        return mCheckText;
    }

    public LinearLayout getCheckLayout() {
        return mCheckLayout;
    }

    /** Characters matching the regular expression are refused in the text field. */
    public void setPattern(final String pattern) {
        // setFilters replaces any filters the field had before. The regex runs only over the
        // inserted span, not the whole content, so a match cannot straddle old and new text.
        // Returning null keeps the input as typed; otherwise every match is removed, e.g. pattern
        // [/:] turns a paste of a/b:c into abc.
        mInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                String kept = text.replaceAll(pattern, "");
                return kept.equals(text) ? null : kept;
            }
        }});
    }

    /**
     * Dialog.dismiss, as used by Cancel and dismiss, does not fire this listener. It runs when the
     * dialog is cancelled, e.g. by the back key.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
