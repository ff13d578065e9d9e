/*
 * Shows an input panel for a whole-number rotation, keeps the last accepted value and reports each
 * change to an IntSelectionListener. The constructor inflates the panel and fills the field with
 * the starting value. Only then does it attach a watcher that parses every edit, accepts values
 * from -90 to 90 and trims anything else. The panel view and field are exposed by getters, and the
 * listener can be set at any time; changes before that are stored but not reported.
 */
package com.fx.security.rms.watermark;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.share2.KeyboardUtils;
import com.fx.app.toast.ToastUtil;

public class WatermarkRotationPanel {
    private View panelView;
    private EditText rotationEdit;
    /**
     * Last accepted value; the watcher compares against it so the listener fires only when the
     * number really changes.
     */
    private int rotation;
    private IntSelectionListener rotationListener;
    // Accepts rotations from -90 to 90; anything outside drops the last typed character
    private TextWatcher rotationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int value;

            // A lone sign or an empty field counts as 0, so clearing the field or starting a
            // signed number does not parse an incomplete string.
            if ("".equals(charSequence.toString()) || "-".equals(charSequence.toString()) || "+".equals(charSequence.toString())) {
                value = 0;
            } else if (charSequence.toString().startsWith("+")) {
                value = Integer.parseInt(charSequence.toString().trim().replace("+", ""));
            } else {
                value = Integer.parseInt(charSequence.toString().trim());
            }

            if (value >= -90 && value <= 90) {
                if (value != rotation) {
                    rotation = value;
                    if (rotationListener != null) {
                        rotationListener.onIndexChanged(rotation);
                    }
                }
            } else {
                // Setting the shortened text runs this watcher again; e.g. with rotation 45,
                // typing 9 gives 459, which is cut back to 45, equal to rotation, so no second
                // callback is sent.
                rotationEdit.setText(rotationEdit.getText().toString().substring(0, rotationEdit.getText().length() - 1));
                rotationEdit.selectAll();
                AppManager.getInstance().getStatistics();
                ToastUtil.showToast(FmResource.getString("rms_watermark_rotation_error_toast", R.string.rms_watermark_rotation_error_toast));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public WatermarkRotationPanel(Context context, int rotation) {
        this.rotation = rotation;
        FmResource.register(FmResource.R2.layout, "", R.layout._50000_rms_watermark_rotation_panel);
        panelView = View.inflate(context, R.layout._50000_rms_watermark_rotation_panel, null);
        FmResource.register(FmResource.R2.id, "", R.id.rms_watermark_rotation_edittext);
        rotationEdit = panelView.findViewById(R.id.rms_watermark_rotation_edittext);
        // Text and cursor are set before the watcher is attached, so this starting value is not
        // reported to the listener.
        rotationEdit.setText(this.rotation + "");
        rotationEdit.setSelection(rotationEdit.getText().toString().length());
        rotationEdit.addTextChangedListener(rotationWatcher);
        if (ScreenUtils.isLargeScreen()) {
            // On large screens the keyboard stays out of full-screen extract mode; on others the
            // keyboard callbacks select the text on open so typing replaces it, and clear the
            // panel padding on close.
            rotationEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            KeyboardUtils.showKeyboardPopup(AppManager.getInstance().getThemeManager().getRootView(),
                new KeyboardUtils.OnKeyboardListener() {

                    @Override
                    public void onKeyboardOpened(int softKeyboardHeight) {
                        rotationEdit.selectAll();
                    }

                    @Override
                    public void onKeyboardClosed() {
                        panelView.setPadding(0, 0, 0, 0);
                    }

                });
        }
    }

    public EditText getEditText() {
        return rotationEdit;
    }

    public View getPanelView() {
        return panelView;
    }

    public void setRotationListener(IntSelectionListener listener)
    {
        this.rotationListener = listener;
    }
}
