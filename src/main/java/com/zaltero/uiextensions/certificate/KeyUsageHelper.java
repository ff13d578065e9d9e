/*
 * Turns a certificate key-usage bit mask into a comma-separated list of localized labels taken
 * from string resources. One shared instance, created by getInstance, holds the application
 * context used for every lookup.
 */
package com.zaltero.uiextensions.certificate;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.uiextensions.R;

public class KeyUsageHelper {
    private final Context context;
    private static KeyUsageHelper instance = null;

    /**
     * The instance is built on the first call, so only that call's context is used; contexts
     * passed later are ignored.
     */
    public static KeyUsageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new KeyUsageHelper(context);
        }
        return instance;
    }

    private KeyUsageHelper(Context context) {
        // Keeping the application context rather than the one passed in stops the static instance
        // from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Bits are tested in a fixed order (8, 1, 0x10, 0x20, 4, 2, 0x40), not by value, so labels
     * always appear in that order. For example, 0x21 gives the digital-signature label and then
     * the key-cert-sign label.
     */
    public String describeKeyUsage(int keyUsage) {
        String describe = "";
        if (keyUsage != 0) {
            if ((keyUsage & 8) == 8) {
                describe += context.getString(R.string.cert_key_usage_data_encipherment);
            }
            if ((keyUsage & 1) == 1) {
                // The separator is added only once something is already present, so the result
                // never starts with ", ".
                if (!TextUtils.isEmpty(describe)) {
                    describe += ", ";
                }
                describe += context.getString(R.string.cert_key_usage_digital_signature);
            }
            if ((keyUsage & 0x10) == 0x10) {
                if (!TextUtils.isEmpty(describe)) {
                    describe += ", ";
                }
                describe += context.getString(R.string.cert_key_usage_key_agreement);
            }
            if ((keyUsage & 0x20) == 0x20) {
                if (!TextUtils.isEmpty(describe)) {
                    describe += ", ";
                }
                describe += context.getString(R.string.cert_key_usage_key_cert_sign);
            }
            if ((keyUsage & 4) == 4) {
                if (!TextUtils.isEmpty(describe)) {
                    describe += ", ";
                }
                describe += context.getString(R.string.cert_key_usage_key_encipherment);
            }
            if ((keyUsage & 2) == 2) {
                if (!TextUtils.isEmpty(describe)) {
                    describe += ", ";
                }
                describe += context.getString(R.string.cert_key_usage_non_repudiation);
            }
            if ((keyUsage & 0x40) == 0x40) {
                if (!TextUtils.isEmpty(describe)) {
                    describe += ", ";
                }
                describe += context.getString(R.string.cert_key_usage_crl_sign);
            }
        }
        // This covers both a zero mask and a mask with only bits outside the seven tested ones,
        // such as 0x80; both get the generic label.
        if (TextUtils.isEmpty(describe)) {
            describe = context.getString(R.string.cert_key_usage);
        }
        return describe;
    }
}
