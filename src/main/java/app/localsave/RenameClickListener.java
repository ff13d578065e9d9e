/*
 * Handles the rename choice when the cloud folder already has a file with the chosen name. It
 * replaces the warning dialog with a rename dialog prefilled with the current base name and keeps
 * typed names free of characters listed below. OK stays disabled for a blank name or the unchanged
 * name. RenameConfirmListener then renames the temp file and uploads it.
 */
package app.localsave;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;

import app.document.FileUtils2;

class RenameClickListener implements View.OnClickListener {
    /**
     * Link to the overwrite check, through which the task's temp path and result Message are
     * reached.
     */
    final CloudOverwriteCheck check;
    final ConfirmDialog dialog;

    RenameClickListener(CloudOverwriteCheck check, ConfirmDialog dialog) {
        this.check = check;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The replace-or-rename warning closes before the rename dialog appears.
        dialog.dismiss();
        // This local dialog shadows the field, so the listeners below act on the rename dialog.
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(R.string.nui_saved_rename_ttile);
        dialog.getMessageView().setVisibility(View.GONE);
        final EditText input = dialog.getInputView();
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the soft keyboard and is consumed, so it does not confirm the
                // dialog.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.dismissInputSoft(v);
                    return true;
                }
                return false;
            }
        });
        // Prefilled with the temp file's name without extension; the extension is added back on
        // confirm.
        String name = FileUtils2.getFileNameWithoutExtension(check.callback.task.path);
        input.setText(name);
        input.setSelectAllOnFocus(true);
        final View positiveButton = dialog.getPositiveButton();
        // Starts disabled because the prefilled text equals the original name.
        positiveButton.setEnabled(false);
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes this dialog; no upload is started and no result Message is
                // sent.
                dialog.dismiss();
            }
        });

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = input.getText().toString();

                // strip characters not allowed in file names
                text = text.replaceAll("[/\\:*?<>|\"\n\t]", "");
                // Writing the filtered text back fires this watcher again with clean text, which
                // then matches; the cursor goes to the end. The set is / : * ? < > | " newline and
                // tab, so "a:b?" becomes "ab".
                if (!input.getText().toString().equals(text)) {
                    input.setText(text);
                    input.setSelection(text.length());
                }

                // Blank or unchanged names keep OK disabled: with original "report", both "report"
                // and "  " leave it off.
                if (text.trim().length() == 0 || text.equals(name)) {
                    positiveButton.setEnabled(false);
                } else {
                    positiveButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The confirm listener gets the input and this dialog so it can read the new name and
        // close the dialog.
        positiveButton.setOnClickListener(new RenameConfirmListener(this, input, dialog));
        dialog.show();
        // Set again after show, so OK starts disabled whatever show() does to the button.
        dialog.getPositiveButton().setEnabled(false);
    }
}
