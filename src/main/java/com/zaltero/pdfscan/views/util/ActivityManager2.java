package com.zaltero.pdfscan.views.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album screens that are open, so that finishing the picking closes the folder list too.
 */
public class ActivityManager2 {
    private static ActivityManager2 instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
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
