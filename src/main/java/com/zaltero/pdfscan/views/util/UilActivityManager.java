package com.zaltero.pdfscan.views.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album screens that are open, so that finishing the picking closes the folder list too.
 */
public class UilActivityManager {
    private static UilActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized UilActivityManager getInstance() {
        if (instance == null) {
            instance = new UilActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open screen of that class. */
    public void finishActivity(Class<?> activityClass) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }
}
