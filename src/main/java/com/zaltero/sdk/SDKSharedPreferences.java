package com.zaltero.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the view control kept in the app's shared preferences, one file per section.
 */
class SDKSharedPreferences {
    private final Context mContext;

    SDKSharedPreferences(Context context) {
        mContext = context;
    }

    String getString(String section, String key, String defValue) {
        return mContext.getSharedPreferences(section, Context.MODE_PRIVATE).getString(key, defValue);
    }

    void setString(String section, String key, String value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(section, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
