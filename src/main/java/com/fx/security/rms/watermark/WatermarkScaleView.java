/*
 * Builds a scale panel with a percent field and an on/off switch. Its state is kept in
 * scalePercent and useScale, and changes are reported through ScaleChangeListener. Typed values
 * count only while scaling is on. Values from 1 to 100 are accepted and reported; values outside
 * that range show a toast and the field is rewritten. The switch flips useScale, enables or
 * disables the field to match, and reports the current percent. setScaleEnabled changes the same
 * state without calling the listener.
 */
package com.fx.security.rms.watermark;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.res.FmResource;
import com.fx.app.toast.ToastUtil;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

public class WatermarkScaleView {
    private View rootView;
    private EditText percentInput;
    private Switch scaleSwitch;
    private ScaleChangeListener changeListener;
    /**
     * Last accepted percent, restored into the field when a value below 1 is typed.
     */
    private int scalePercent;
    private boolean useScale;

    public WatermarkScaleView(Context context, int initialScale, boolean initialUseScale) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FmResource.resolveId(FmResource.R2.layout, "" , R.layout._30800_pb_scale);
        rootView = inflater.inflate(R.layout._30800_pb_scale, null, false);
        findViews();

        this.scalePercent = initialScale;
        this.useScale = initialUseScale;

        // Initial text is set before the watcher is attached, so building the view calls no
        // listener.
        applyInitialState(initialScale, initialUseScale);
        bindListeners();
    }

    private void bindListeners() {
        percentInput.addTextChangedListener(new TextWatcher() {

            // Text changes are ignored while scaling is off. setText inside this method calls the
            // watcher again with the rewritten text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (useScale) {
                    // An empty field, such as after deleting every digit, is left as is without a
                    // toast.
                    if (s.toString().isEmpty()) {
                        return;
                    }

                    int val = Integer.valueOf(String.valueOf(s.toString()));
                    // With 40 accepted, typing 0 restores "40". The re-entered watcher then
                    // accepts 40 and reports it again.
                    if (val < 1) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(
                            FmResource.getString("rms_watermark_scale_error_toast", R.string.rms_watermark_scale_error_toast), Toast.LENGTH_SHORT);
                        percentInput.setText(String.valueOf(scalePercent));
                        percentInput.selectAll();
                    } else if (val > 100) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(
                            FmResource.getString("rms_watermark_scale_error_toast", R.string.rms_watermark_scale_error_toast), Toast.LENGTH_SHORT);
                        percentInput.setText(s.toString().substring(0, s.toString().length() - 1));
                        percentInput.selectAll();
                    } else {
                        // Values from 1 to 100 are stored and reported together with the current
                        // switch state.
                        scalePercent = val;
                        if (changeListener != null) {
                            changeListener.onScaleChanged(scalePercent, useScale);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The switch flips its own checked state before onClick runs, so this handler sets it
        // again from useScale.
        scaleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast double click puts the switch back to the stored state and reports
                // nothing.
                if (AppCommonUtil.isFastDoubleClick()) {
                    scaleSwitch.setChecked(useScale);
                    return;
                }

                useScale = !useScale;
                if (useScale) {
                    scaleSwitch.setChecked(true);
                    percentInput.setEnabled(true);
                } else {
                    scaleSwitch.setChecked(false);
                    percentInput.setEnabled(false);
                }

                if (changeListener != null) {
                    changeListener.onScaleChanged(scalePercent, useScale);
                }
            }
        });
    }

    private void findViews() {
        FmResource.resolveId(FmResource.R2.id, "", R.id.pb_scale_percent);
        percentInput = rootView.findViewById(R.id.pb_scale_percent);
        FmResource.resolveId(FmResource.R2.id, "", R.id.pb_scale_switch);
        scaleSwitch = rootView.findViewById(R.id.pb_scale_switch);
        // On large screens the keyboard does not open a full-screen editor for this field.
        // setImeOptions replaces all of the field's existing IME options.
        if (ScreenUtils.isLargeScreen()) {
            percentInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    private void applyInitialState(int scalePercent, boolean useScale) {
        percentInput.setText(String.valueOf(scalePercent));
        percentInput.setSelection(String.valueOf(scalePercent).length());

        if (useScale) {
            scaleSwitch.setChecked(true);
            percentInput.setEnabled(true);
        } else {
            scaleSwitch.setChecked(false);
            percentInput.setEnabled(false);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Updates the switch, field and flag but leaves scalePercent and the listener untouched.
     */
    public void setScaleEnabled(boolean enable) {
        useScale = enable;
        if (enable) {
            scaleSwitch.setChecked(true);
            percentInput.setEnabled(true);
        } else {
            scaleSwitch.setChecked(false);
            percentInput.setEnabled(false);
        }
    }

    public void setChangeListener(ScaleChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
