package com.fx.uicontrol.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;

/**
 * Dialog with a title, a message, an optional prompt, detail, check box and input field, and
 * ok (positive) and cancel (negative) buttons. The input field shows once a caller asks for it.
 */
public class ConfirmDialog extends BaseDialog {
    TextView promptView;
    TextView messageView;
    TextView detailView;
    CheckBox checkBoxView;
    EditText inputEdit;
    Button okButton;
    Button cancelButton;
    android.text.TextWatcher textWatcher;

    public ConfirmDialog(Context context) {
        super(context, R.layout.fx_dialog_confirm, ThemeUtil2.getDialogTheme());
        promptView = (TextView) contentView.findViewById(R.id.fx_dialog_prompt);
        messageView = (TextView) contentView.findViewById(R.id.fx_dialog_textview);
        detailView = (TextView) contentView.findViewById(R.id.fx_dialog_detail);
        checkBoxView = (CheckBox) contentView.findViewById(R.id.fx_dialog_checkbox);
        inputEdit = (EditText) contentView.findViewById(R.id.fx_dialog_edittext);
        okButton = (Button) contentView.findViewById(R.id.fx_dialog_ok);
        cancelButton = (Button) contentView.findViewById(R.id.fx_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCheckInput(true);
    }

    /** Drops the default cancel-button listener, for callers that set their own. */
    public void unregisterListener() {
        cancelButton.setOnClickListener(null);
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getPositiveButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getNegativeButton() {
        return cancelButton;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getContentView() {
        return messageView;
    }

    public TextView getPromptView() {
        return promptView;
    }

    public TextView getDetailView() {
        return detailView;
    }

    public CheckBox getCheckBoxView() {
        return checkBoxView;
    }

    public EditText getInputEdit() {
        inputEdit.setVisibility(View.VISIBLE);
        return inputEdit;
    }

    public EditText getInputEditText() {
        return getInputEdit();
    }

    public EditText getInputView() {
        return getInputEdit();
    }

    public EditText getEditText() {
        return getInputEdit();
    }

    public void setTitle(int resId) {
        setTitleRes(resId);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setTitleId(int resId) {
        setTitleRes(resId);
    }

    public void setTitleResource(int resId) {
        setTitleRes(resId);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    /** The typed text drops every character that matches the pattern, e.g. "[/\\:*?]". */
    public void setForbiddenChars(final String regex) {
        inputEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = source.subSequence(start, end).toString();
                String kept = s.replaceAll(regex, "");
                return kept.equals(s) ? null : kept;
            }
        }});
    }

    /** The ok button in the theme's primary colour, for a confirming action. */
    public void setConfirmStyle() {
        okButton.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
    }

    /** The message in the theme's text colour. */
    public void applyMessageStyle() {
        messageView.setTextColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_text_t4_text));
    }

    /** Hides the buttons that have no text, e.g. a notice with only an ok button. */
    public void setupButtons() {
        okButton.setVisibility(TextUtils.isEmpty(okButton.getText()) ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(TextUtils.isEmpty(cancelButton.getText()) ? View.GONE : View.VISIBLE);
    }

    /** Shows the text views that have text and hides the empty ones. */
    public void refreshLayout() {
        for (TextView v : new TextView[]{promptView, messageView, detailView}) {
            v.setVisibility(TextUtils.isEmpty(v.getText()) ? View.GONE : View.VISIBLE);
        }
        setupButtons();
    }

    /** The layout is built in the constructor; callers choose which views show, before or after this call. */
    public void initLayout() {
    }

    /** Caps the typed text at max characters, on top of the filters already set. */
    public void setMaxLength(int max) {
        InputFilter[] filters = java.util.Arrays.copyOf(inputEdit.getFilters(), inputEdit.getFilters().length + 1);
        filters[filters.length - 1] = new InputFilter.LengthFilter(max);
        inputEdit.setFilters(filters);
    }

    /**
     * With check on (as a new dialog starts), typing enables the ok button only while the input holds text other
     * than blanks. It acts before the watchers callers add, which may then refuse the text.
     */
    public void setCheckInput(final boolean check) {
        inputEdit.removeTextChangedListener(textWatcher);
        textWatcher = new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (check && dialog.isShowing()) {
                    okButton.setEnabled(s.toString().trim().length() > 0);
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        };
        inputEdit.addTextChangedListener(textWatcher);
    }

    /** The input check's watcher set by setCheckInput, or null. */
    public android.text.TextWatcher getTextWatcher() {
        return textWatcher;
    }

    /** Marks the ok button as a destructive action (red text). */
    public void setDangerStyle() {
        okButton.setTextColor(getDialog().getContext().getResources().getColor(R.color.ui_color_red_c53336));
    }
}
