/*
 * Wraps Android SharedPreferences: each method opens the file named by index in private mode, then
 * reads a typed value with a default or writes one through an editor and commit. The context comes
 * from the AppManager singleton at construction, so an instance must be made after that context is
 * available. The secure pair stores strings encrypted by CryptoHelper under a fixed key;
 * putSecureString writes ciphertext that getSecureString reads back.
 */
package com.fx.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fx.app.AppManager;
import com.fx.module.cpdf.CryptoHelper;

import app.util.AppCommonUtil;

public class PrefsHelper {
    private Context context = null;

    public PrefsHelper() {
        this.context = AppManager.getInstance().getContext();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public boolean getBoolean(String index, String key, boolean defVal) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defVal);
    }

    public void putBoolean(String index, String key, boolean b) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, b);
        // commit writes to storage synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    public float getFloat(String index, String key, float defVal) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defVal);
    }

    public void putFloat(String index, String key, float value) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public int getInt(String index, String key, int defVal) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        return prefs.getInt(key, defVal);
    }

    public void putInt(String index, String key, int value) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public long getLong(String index, String key, long defVal) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        return prefs.getLong(key, defVal);
    }

    public void putLong(String index, String key, long value) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public String getString(String index, String key, String defVal) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        return prefs.getString(key, defVal);
    }

    public void putString(String index, String key, String value) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Removing a key that is absent leaves the file unchanged.
     */
    public void remove(String index, String key) {
        SharedPreferences prefs = this.context.getSharedPreferences(index, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    // Reads a value that was stored encrypted by putSecureString
    public String getSecureString(String index, String key, String defVal) {
        // Reads with a null default so a missing key can be told apart from a stored value before
        // decryption.
        String encryptedValue = this.getString(index, key, null);
        if (AppCommonUtil.isEmpty(encryptedValue)) {
            return defVal;
        }
        // If decryption throws, the stack trace is printed and the empty string is returned
        // instead of defVal.
        String decryptedValue = "";
        try {
           // Uses the same key literal as putSecureString; changing either one makes previously
           // stored values unreadable.
           decryptedValue = CryptoHelper.decryptValue("YOUR_PREFS_KEY", encryptedValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedValue;
    }

    // Empty values are stored as they are, others encrypted
    public void putSecureString(String index, String key, String value) {
        // Such values are read back by getSecureString as absent, so it returns defVal for them.
        if (AppCommonUtil.isEmpty(value)) {
            this.putString(index, key, value);
            return;
        }

        String encryptedValue = null;
        try {
            // The resulting ciphertext replaces any earlier value under the key through putString.
            encryptedValue = CryptoHelper.encryptValue("YOUR_PREFS_KEY", value);
        }catch (Exception e) {
            e.printStackTrace();
        }
        this.putString(index, key, encryptedValue);
    }
}
