/*
 * Confirms the page count dialog: it closes the dialog, then copies the dialog's text into the
 * page count view held by PageNumberClickListener.
 */
package app.createpdf.blank;

import android.view.View;

import com.fx.uicontrol.dialog.ConfirmDialog;

class PageNumberConfirmListener implements View.OnClickListener {
    final PageNumberClickListener clickListener;
    final ConfirmDialog dialog;

    PageNumberConfirmListener(PageNumberClickListener clickListener, ConfirmDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        clickListener.pageNumberView.setText(dialog.getEditText().getText().toString());
    }
}
