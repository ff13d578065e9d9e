/*
 * Subclasses get window setup, orientation, theme and registration from onCreate, and the matching
 * unregistration from onDestroy. Activity.startActivity also passes through the
 * startActivityForResult override. A call made while starts are disallowed returns silently, so no
 * result ever comes back for its request code.
 */
package com.zaltero.pdfscan.views.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.pdfscan.R;

/**
 * A full-screen base activity with sensor orientation. It is registered with UilActivityManager from
 * create to destroy and allows only one activity start per resume.
 */
public class UilBaseActivity extends FragmentActivity {

    private boolean activityStartAllowed = true;

    protected boolean destroyed;

    private void setupWindow(final Activity activity) {
        // requestWindowFeature only works before content is set, so subclasses must call
        // setContentView after super.onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = activity.getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN
        );
    }

    private void applyMenuKeyFlag(final Activity activity) {
        // needsMenuKey and its constants are not in the public SDK, so they are reached by
        // reflection: a params field from API 22 onward, a window flag before that. A failure is
        // printed and the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                WindowManager.LayoutParams.class.getField("needsMenuKey").setInt(params,
                        WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE").getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses can check destroyed before touching the UI from late callbacks.
        this.destroyed = false;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        setupWindow(this);

        setTheme(R.style.Theme_Read_White);

        // Request the menu key flag through reflection
        applyMenuKeyFlag(this);

        // Paired with removeActivity in onDestroy, so the manager holds this activity only while
        // it is alive.
        UilActivityManager.getInstance().addActivity(this);
    }

    protected void onDestroy() {
        super.onDestroy();

        this.destroyed = true;

        UilActivityManager.getInstance().removeActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Now we can start activity
        this.activityStartAllowed = true;
    }

    protected boolean isActivityStartAllowed() {
        return activityStartAllowed;
    }

    protected void disallowActivityStart() {
        this.activityStartAllowed = false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!isActivityStartAllowed()) {
            return;
        }

        // We shouldn't let multiple actions to arouse too many activities.
        disallowActivityStart();

        // The flag is cleared before the real start, so a second call made before the next
        // onResume is dropped.
        super.startActivityForResult(intent, requestCode, options);
    }
}
