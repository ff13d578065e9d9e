/* Stand-in for the scanning SDK's Java class (the SDK can't be had): the device's graphics settings handed to
 * the native initialisation. */
package com.lorronor.mobile.scanning;

import android.content.Context;

public class AndroidDevice {
    private final Context context;

    public AndroidDevice(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
