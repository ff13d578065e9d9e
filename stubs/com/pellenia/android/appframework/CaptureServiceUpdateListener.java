/* Stand-in for the scanning SDK's Java interface (the SDK can't be had). */
package com.pellenia.android.appframework;

public interface CaptureServiceUpdateListener {
    void onResultAvailable(CaptureService captureService, DetectionResult detectionResult);

    void onAutoTriggerProgressUpdate(int percent, int imageSequenceNumber);
}
