/*
 * Keeps FLAG_KEEP_SCREEN_ON on an activity window for a user-set number of seconds past the system
 * screen-off timeout, or with no limit when that number is -1. The on/off switch and the seconds
 * are stored through the app preferences, and onActivityResume reads both back along with the
 * system timeout in milliseconds. When a limit is set, the flag is added and a delayed
 * SYS_MESSAGE_WAKE carrying the activity is posted to dimHandler, whose handler clears the flag.
 * Both scheduling paths first remove pending wake messages, so at most one clear is queued.
 */
package com.fx.app.screen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;

/**
 * Keeps the screen on for a configured time beyond the system screen-off timeout.
 */

public class ScreenWakeController {

    /**
     * Mirrors the stored preference: setKeepScreenOn sets it and onActivityResume reloads it.
     */
    private boolean keepScreenOn = false;
    /**
     * second
     */
    private int timeoutSeconds = 0;
    /**
     * Milliseconds from the system SCREEN_OFF_TIMEOUT setting, read only in onActivityResume; it
     * stays 0 until then and keeps its old value if the setting is missing.
     */
    private int systemTimeoutMs = 0;

    private void logMessage(Object msg)	{
        AndroidLogger.debug("AppWokenModule", msg.toString());
    }

    public void setKeepScreenOn(boolean enable, Activity activity) {
        keepScreenOn = enable;

        // Persisted so the next onActivityResume reads the same value back.
        AppManager.getInstance().getPreferenceKeys().setScreenOn(enable);
        if (keepScreenOn)
        {
            // Uses timeoutSeconds and systemTimeoutMs as last read by onActivityResume or
            // setScreenTimeout.
            applyScreenTimeout(activity);
        }
        else
        {
            dimHandler.removeMessages(SYS_MESSAGE_WAKE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setScreenTimeout(int second) {
        timeoutSeconds = second;

        // The new value is not applied here. It takes effect on the next applyScreenTimeout or
        // onActivityResume.
        AppManager.getInstance().getPreferenceKeys().setScreenOnTime(second);
    }

    /**
     * Clears the flag only while the feature is on and leaves any pending wake message queued; the
     * next onActivityResume may add the flag again.
     */
    public void clearScreenOnFlag(Activity activity) {
        if (keepScreenOn){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void onActivityResume(Activity activity){
        // Drops the clear scheduled during an earlier resume before rescheduling from fresh
        // values.
        dimHandler.removeMessages(SYS_MESSAGE_WAKE);
        keepScreenOn = AppManager.getInstance().getPreferenceKeys().isScreenOn();
        if (keepScreenOn) {
            try {
                systemTimeoutMs = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            timeoutSeconds = AppManager.getInstance().getPreferenceKeys().getScreenOnTime();
            // -1 keeps the flag with no delayed clear.
            if(-1 == timeoutSeconds) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                // This value is in milliseconds. At 0 or below the system timeout already covers
                // the requested time, so the flag is cleared.
                int extSeconds =  timeoutSeconds * 1000 - systemTimeoutMs;
                // Example: 300 seconds with a 60000 ms system timeout gives 240000 ms of flag
                // time, then the 60 s system timeout applies, 300 s in all; 30 seconds gives
                // -30000, so the flag is cleared.
                if(extSeconds > 0) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Message messageToDim = dimHandler.obtainMessage(SYS_MESSAGE_WAKE);
                    messageToDim.obj = activity;
                    dimHandler.sendMessageDelayed(messageToDim, extSeconds);    // 延迟发送消息，到时取消屏幕常亮
                }
                else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * Message that clears the keep-screen-on flag of the activity
     */
    private static final int SYS_MESSAGE_WAKE = 2561;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this controller; each message's obj must be the Activity whose flag is cleared.
     */
    private Handler dimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SYS_MESSAGE_WAKE:
                    Activity activity = (Activity)msg.obj;
                    if (null == activity) {
                        return;
                    }
                    // Logs the system timeout in whole seconds, e.g. 60000 ms logs 60.
                    logMessage("AppWokenModule will dim after " + systemTimeoutMs / 1000);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Applies the keep-screen-on setting to the activity window
     */
    public void applyScreenTimeout(Activity activity) {
        // Does not reread preferences or the system timeout; if onActivityResume has not run,
        // systemTimeoutMs is 0 and the whole time becomes flag time, e.g. 120 seconds gives 120000
        // ms.
        dimHandler.removeMessages(SYS_MESSAGE_WAKE);
        if (keepScreenOn)
        {
            if(-1 == timeoutSeconds)
            {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                int extSeconds =  timeoutSeconds * 1000 - systemTimeoutMs;
                if(extSeconds > 0)
                {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Message messageToDim = dimHandler.obtainMessage(SYS_MESSAGE_WAKE);
                    messageToDim.obj = activity;
                    dimHandler.sendMessageDelayed(messageToDim, extSeconds);    // 延迟发送消息，到时取消屏幕常亮
                }
                else
                {
                    dimHandler.removeMessages(SYS_MESSAGE_WAKE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }
}
