/*
 * Fragment that hosts the watermark editor's view and guards it with an orientation lock and a
 * Back-key hook. setParams and setTemplate must be called before attach; if either is missing,
 * handleAttach pops the back stack and builds no editor, and createView then returns null. On
 * phones, handleAttach saves the activity's requested orientation and locks it to portrait, and
 * handleDetach restores it. handleDetach also removes the editor view from its parent, drops all
 * references, unregisters the key listener and resets the property bar.
 */
package com.fx.security.rms.watermark;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.plat.FxFragmentV4;
import com.fx.security.rms.template.TemplatePickerDialog;
import com.fx.security.rms.template.WatermarkHandler;
import com.fx.util.log.AndroidLogger;
import app.display.DeviceUtil;

public class RmsWatermarkDesignFragment extends FxFragmentV4 {
    private WatermarkEditor watermarkController;
    private WatermarkSettings params;
    private WatermarkHandler template;

    /**
     * The orientation requested before attach, restored on detach.
     */
    private int requestedOrientation;
    private void logLifecycle(Object state) {
        AndroidLogger.info("---RMS_WatermarkFragment", state.toString());
    }

    @Override
    protected void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Null when handleAttach returned early, so no view is shown.
        if (watermarkController == null) {
            return null;
        }
        return watermarkController.getRootView();
    }

    @Override
    public void handleDetach() {
        super.handleDetach();
        // Restores orientation only when attach went through, because only then was
        // requestedOrientation captured.
        if (watermarkController != null) {
            getActivity().setRequestedOrientation(requestedOrientation);
        }

        // Removes the root view from its old parent, so the same view object can be added again
        // later.
        if (watermarkController != null && watermarkController.getRootView().getParent() != null && watermarkController.getRootView().getParent() instanceof ViewGroup) {
            ((ViewGroup)watermarkController.getRootView().getParent()).removeView(watermarkController.getRootView());
        }

        watermarkController = null;
        params = null;
        template = null;

        // Must run on every detach, because handleAttach registers the listener before the editor
        // is built.
        AppManager.getInstance().getEventManager().removeActivityListener(keyHandler);
        AppManager.getInstance().getThemeManager().getPropertyBar().setAnnotationId(0L);
        AppManager.getInstance().getThemeManager().getPropertyBar().setOnDismissListener2(null);
        logLifecycle("onDetach");
    }

    public void setTemplate(TemplatePickerDialog template) {
        this.template = template;
    }

    public void setParams(WatermarkSettings params) {
        this.params = params;
    }

    @Override
    public void handleAttach(Activity activity) {
        super.handleAttach(activity);
        logLifecycle("onAttach");
        if (params == null || template == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        final Activity host = activity;
        requestedOrientation = host.getRequestedOrientation();

        // Tablets keep their orientation. Phones get plain portrait on API 8 and older, and sensor
        // portrait above that.
        if (!DeviceUtil.isTablet()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        // Inserted at position 0 of the listener list.
        AppManager.getInstance().getEventManager().insertActivityListener(0, keyHandler);

        watermarkController = new WatermarkEditor(activity, params, template);
    }

    /**
     * Back is consumed while the fragment is added, and its first press saves through the editor.
     * Key repeats and other keys are passed on by returning false.
     */
    private ActivityListener keyHandler = new ActivityListener.ActivityAdapter() {

        @Override
        public boolean onKeyDown(Activity context, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0 && isAdded()) {
                    if (watermarkController != null) {
                        watermarkController.save();
                    }

                    // Back is consumed even when no editor exists, so it does not leave this
                    // screen here.
                    return true;
                }
            }
            return false;
        }
    };
}
