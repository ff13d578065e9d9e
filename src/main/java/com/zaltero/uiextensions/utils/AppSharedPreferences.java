/*
 * A process-wide singleton that reads and writes booleans, strings and ints in private preference
 * files, opening the file named by each call's first argument. The first getInstance call fixes
 * the context for good.
 */
package com.zaltero.uiextensions.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept between runs, each in the preferences file of its own name. */
public class AppSharedPreferences {
    private static AppSharedPreferences sInstance;
    private final Context mContext;

    private AppSharedPreferences(Context context) {
        // The application context is kept so the singleton does not hold an activity; the given
        // context is used when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppSharedPreferences getInstance(Context context) {
        // Later calls return the first instance and ignore their context.
        if (sInstance == null) sInstance = new AppSharedPreferences(context);
        return sInstance;
    }

    private SharedPreferences prefs(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String name, String key, boolean defValue) {
        return prefs(name).getBoolean(key, defValue);
    }

    public void setBoolean(String name, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public String getString(String name, String key, String defValue) {
        return prefs(name).getString(key, defValue);
    }

    public void setString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    public int getInteger(String name, String key, int defValue) {
        return prefs(name).getInt(key, defValue);
    }

    public void setInteger(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }
}
