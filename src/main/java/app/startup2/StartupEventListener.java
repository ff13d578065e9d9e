/*
 * Drives the startup decisions each time the main AppActivity is created. It shows the startup
 * page when SplashModule says so; otherwise, on a new-version launch, it either asks for all-files
 * access or starts the guide copy. In every case it then starts the policy-update check and
 * updates the launch counters.
 */
package app.startup2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.AppEventListener;
import com.fx.app.ui.AppActivity;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.util.log.AndroidLogger;

import app.util.AppCommonUtil;

class StartupEventListener extends AppEventListener.CreateEventAdapter {
    final SplashModule splashModule;

    StartupEventListener(SplashModule startup) {
        splashModule = startup;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Other activities are ignored entirely, so neither the policy check nor the launch
        // counting runs for them.
        if (activity != null && activity instanceof AppActivity) {
            if (splashModule.shouldShowStartup()) {
                splashModule.showStartupPage(activity);
            } else {
                // On a new-version launch with no page pending: Android R or later without storage
                // access gets a dialog that cannot be cancelled; otherwise the guide copy starts
                // at once.
                if (AppManager.getInstance().getAppInfo().isNewVersionLaunch()) {
                    if (AppManager.getInstance().getAppInfo().isNewVersionLaunch() &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !AppCommonUtil.hasStoragePermission()) {
                        AndroidLogger.debug("jdoe", "new update version");
                        ConfirmDialog d = new ConfirmDialog(AppManager.getInstance().getActivity());
                        d.setTitle(R.string.nui_warning);
                        d.getPromptView().setText(R.string.r_store_permission_prompt);
                        d.getPromptView().setVisibility(View.VISIBLE);
                        d.getDetailView().setVisibility(View.GONE);
                        d.getOkButton().setText(R.string.fx_string_go_to_settings);
                        d.getCancelButton().setText(R.string.fx_string_not_now);
                        d.setupButtons();
                        d.getDialog().setCanceledOnTouchOutside(false);
                        d.getDialog().setCancelable(false);
                        d.show();
                        // Set no matter which button is pressed, so the guide copy waits for
                        // SplashModule's ready listener instead of running now.
                        splashModule.pendingGuide = true;
                        d.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                                AppCommonUtil.openAllFilesAccessSettings();
                            }
                        });
                        d.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                    } else {
                        splashModule.runGuideTask();
                    }
                }
            }
            // Runs on every creation of the main activity, including when the startup page is
            // shown; the answer reaches the UI thread through PolicyCheckCallback.
            splashModule.checkPolicyUpdate(new PolicyCheckCallback(this, activity));
            // Counted once per creation of the main activity, so an activity that is recreated
            // counts as another launch for the rate prompt.
            splashModule.updateOpenTimes();
        }
    }

    @Override
    public void onStart(Activity activity) {
    }
}
