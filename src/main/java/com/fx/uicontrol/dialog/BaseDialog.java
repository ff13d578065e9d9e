/*
 * Wraps a platform Dialog built from a layout resource and a theme, with content sized to a given
 * width and wrap-content height. The default width comes from ScreenUtils. Subclasses find their
 * own widgets in contentView after this constructor returns. show and dismiss go through the app's
 * data store instead of calling the Dialog directly, while the cancel and dismiss listeners are
 * passed straight to the Dialog.
 */
package com.fx.uicontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;

public class BaseDialog {
    protected Dialog dialog;
    protected View contentView;
    protected TextView titleView;

    public BaseDialog(Context context, int layoutId, int themeId) {
        this(context, layoutId, themeId, ScreenUtils.getDialogWidth());
    }

    public BaseDialog(Context context, int layoutId, int themeId, int width) {
        dialog = new Dialog(context, themeId);
        ThemeUtil2.applyDialogWindowFlags(dialog);
        contentView = View.inflate(context, layoutId, null);
        // Layouts used here must contain fx_dialog_title, because setTitleRes and setTitleText
        // call titleView without a null check.
        titleView = (TextView) contentView.findViewById(R.id.fx_dialog_title);
        ViewGroup titleContainer = (ViewGroup) contentView.findViewById(R.id.fx_dialog_title_container);
        contentView.findViewById(R.id.fx_dlg_topbar_solidline);
        // The width comes from the constructor argument, and the height wraps the content.
        dialog.setContentView(contentView,
                new android.view.ViewGroup.LayoutParams(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // A touch outside the dialog cancels it, which runs any listener set through
        // setOnCancelListener.
        dialog.setCanceledOnTouchOutside(true);
        AppCommonUtil.fixBackgroundRepeat(contentView);
    }

    public void show() {
        AppManager.getInstance().getDataStore().showDialog(dialog, null);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public View getTitleView() {
        return this.titleView;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setTitleRes(int id) {
        titleView.setText(id);
    }

    public void setTitleText(String text) {
        // A null text leaves the current title in place; setTitleRes has no such check.
        if (text != null) {
            titleView.setText(text);
        }
    }

    public void dismiss() {
        AppManager.getInstance().getDataStore().dismissDialog(dialog);
    }
}
