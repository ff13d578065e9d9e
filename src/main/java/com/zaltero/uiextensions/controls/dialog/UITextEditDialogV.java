/*
 * Wraps a themed Android Dialog with a title, a text field of up to 10 lines and cancel/OK
 * buttons, for editing one string. The constructor inflates the layout and wires every listener.
 * Callers then set content, title and listeners before calling show. An inner TextWatcher forwards
 * events to an optional ITextWatcher and, unless that watcher's afterTextChanged returns true,
 * enables OK only while the text differs from the last value passed to setContent. Both buttons
 * dismiss the dialog and hide the keyboard before calling the IDialogListener, and dismissal
 * re-hides system UI in full-screen mode.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppTheme;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.SystemUiHelper;

public class UITextEditDialogV {
    Activity activity;
    private EditText inputEditText;
    private Button negativeButton;
    private Button positiveButton;
    private TextView titleView;
    private Dialog dialog;
    private IDialogListener listener;
    private ITextWatcher textWatcher;
    private String originalContent;
    private boolean canEdit = true;

    public UITextEditDialogV(Context context) {
        // The context must be an Activity or this cast throws ClassCastException. The activity is
        // kept for re-hiding system UI on dismiss.
        this.activity = (Activity) context;

        View view = View.inflate(context.getApplicationContext(), R.layout.rd_note_dialog_edit, null);
        titleView = (TextView) view.findViewById(R.id.rd_note_dialog_edit_title);
        inputEditText = (EditText) view.findViewById(R.id.rd_note_dialog_edit);
        if (AppDisplay.isPad()) {
            // On tablets this stops the keyboard from opening its full-screen extract editor.
            inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        negativeButton = (Button) view.findViewById(R.id.rd_note_dialog_edit_cancel);
        positiveButton = (Button) view.findViewById(R.id.rd_note_dialog_edit_ok);

        inputEditText.setMaxLines(10);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s,start,count,after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s,start,before,count);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    // A true result skips the default OK-button update, leaving the button state
                    // to the caller's watcher.
                    if (textWatcher.afterTextChanged(s)) {
                        return;
                    }
                }
                String editContent = s.toString();
                // For example, setContent("abc") fires this with "abc", which disables OK. Typing
                // "abcd" enables it, and deleting back to "abc" disables it again. Before any
                // setContent, originalContent is null, so any text enables OK.
                positiveButton.setEnabled(!editContent.equals(originalContent));
            }
        });

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context, AppTheme.getDialogTheme());
        // Width comes from AppDisplay, while height wraps the inflated content.
        dialog.setContentView(view, new ViewGroup.LayoutParams(AppDisplay.getUITextEditDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        if(dialog.getWindow()!=null) {
            // The full-screen flag keeps the status bar hidden while the dialog is up.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_title_bg_4circle_corner_white);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            if (listener != null) {
                listener.onDismiss();
            }
            // System UI is hidden again only when the helper reports full-screen mode and allows
            // hiding. Tablets hide all system UI, while other devices hide just the status bar.
            if (SystemUiHelper.getInstance().isFullScreen() && SystemUiHelper.getInstance().isAllowedHideSystemUI()) {
                if (AppDisplay.isPad()) {
                    SystemUiHelper.getInstance().hideSystemUI(activity);
                } else {
                    SystemUiHelper.getInstance().hideStatusBar(activity);
                }
            }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dialog.dismiss();
            AppUtil.dismissInputSoft(inputEditText);
            if (listener != null) {
                listener.onNegativeButtonCallback();
            }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The text is read after dismiss, so the field's contents are still what the user
            // typed.
            dialog.dismiss();
            AppUtil.dismissInputSoft(inputEditText);
            if (listener != null) {
                listener.onPositiveButtonCallback(inputEditText.getText().toString());
            }
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * This is only applied by the next show call. Setting it back to true does not re-enable a
     * field or button already disabled.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setContent(String content) {
        // Null is mapped to an empty string so the comparison in afterTextChanged always has a
        // non-null baseline.
        if (content == null) {
            content = "";
        }
        originalContent = content;
        inputEditText.setText(content);
    }

    public void setDialogListener(IDialogListener l) {
        this.listener = l;
    }

    public void setTextChangedListener(ITextWatcher watcher) {
        this.textWatcher = watcher;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void show() {
        // Calling show while the dialog is already visible does nothing, so the keyboard and
        // enable state are not touched twice.
        if (dialog != null && !this.dialog.isShowing()) {
            if (!canEdit) {
                inputEditText.setEnabled(false);
                positiveButton.setEnabled(false);
            } else {
                AppUtil.showSoftInput(inputEditText);
            }
            dialog.show();
        }
    }

    public interface IDialogListener {
        void onDismiss();

        void onNegativeButtonCallback();

        void onPositiveButtonCallback(String text);
    }

    public interface ITextWatcher {
        /**
         * Only this method's return value is used, where true suppresses the default OK-enable
         * logic. The forwarding code ignores the results of the other two methods.
         */
        boolean afterTextChanged(Editable s);

        boolean beforeTextChanged(CharSequence s, int start, int count, int after);

        boolean onTextChanged(CharSequence s, int start, int before, int count);
    }
}
