/* Stand-in for the scanning SDK's Java interface (the SDK can't be had). */
package com.pellenia.android.appframework;

public interface CaptureServiceShutterListener {
    void onShutter();
}
