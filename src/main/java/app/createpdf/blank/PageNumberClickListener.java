/*
 * Opens a numeric dialog to edit the page count shown in a TextView, keeping the value between 1
 * and 100. A watcher checks each edit, and PageNumberConfirmListener copies the confirmed text
 * back into the view.
 */
package app.createpdf.blank;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import app.share2.KeyboardUtils;
import app.util.AppCommonUtil;

class PageNumberClickListener implements View.OnClickListener {
    /**
     * Shared with PageNumberConfirmListener, which writes the result into it.
     */
    final TextView pageNumberView;

    PageNumberClickListener(TextView pageNumberView) {
        this.pageNumberView = pageNumberView;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());

        dialog.getMessageView().setVisibility(View.GONE);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        // OK stays off until an edit produces a valid count.
        dialog.getOkButton().setEnabled(false);
        dialog.setTitle(R.string.createpdf_new_pagenum);
        dialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        dialog.getEditText().setText(pageNumberView.getText().toString());
        dialog.getEditText().setSelection(pageNumberView.getText().toString().length());
        dialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = dialog.getEditText().getText().toString();
                // Empty text or a leading zero disables OK, so 0 and values like 05 are refused.
                if (AppCommonUtil.isEmpty(text) || text.startsWith("0")) {
                    dialog.getOkButton().setEnabled(false);
                } else {
                    int pageCount = Integer.valueOf(text);
                    // A count above 100 is replaced by 100, with the cursor after its three
                    // digits. That setText runs this watcher again, which then enables OK.
                    // Example: typing 250 ends as 100.
                    if (pageCount > 100) {
                        dialog.getEditText().setText("100");
                        dialog.getEditText().setSelection(3);
                    } else {
                        dialog.getOkButton().setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.getOkButton().setOnClickListener(new PageNumberConfirmListener(this, dialog));

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        KeyboardUtils.showKeyboard(dialog.getEditText());
    }
}
