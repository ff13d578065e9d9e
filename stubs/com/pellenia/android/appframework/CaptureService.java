/* Stand-in for the scanning SDK's capture service (the SDK can't be had; the camera is a device): takes a
 * picture through the CameraHandler, finds the document in it with the engine stand-in and reports it. */
package com.pellenia.android.appframework;

import android.content.Context;

/**
 * Runs one capture at a time: manuallyTakePicture sets a busy flag, and the returned picture
 * clears it. An empty picture is reported as cancelled; any other goes through ScanEngine.detect
 * to both listeners. The thread, trigger and shake settings are only stored.
 */
public class CaptureService {
    private final Context context;
    private CameraHandler cameraHandler;
    private CaptureServiceResultListener resultListener;
    private CaptureServiceUpdateListener updateListener;
    private float shakeThreshold;
    private boolean autoTrigger;
    private boolean takingPicture;
    private boolean running;

    public CaptureService(Context context) {
        this.context = context;
    }

    public void setCamera(Context context, CameraHandler cameraHandler) {
        this.cameraHandler = cameraHandler;
    }

    public void setCaptureServiceResultListener(CaptureServiceResultListener listener) {
        resultListener = listener;
    }

    public void setCaptureServiceUpdateListener(CaptureServiceUpdateListener listener) {
        updateListener = listener;
    }

    public void setShakeThreshold(float threshold) {
        shakeThreshold = threshold;
    }

    public void startPreviewProcessorThread() {
        running = true;
    }

    public void terminatePreviewProcessorThread() {
        running = false;
    }

    public void enableAutoTrigger(boolean enabled) {
        autoTrigger = enabled;
    }

    public void setTorchLight(boolean on) {
        if (cameraHandler != null) cameraHandler.setTorch(on);
    }

    public void resetTakingPicture() {
        takingPicture = false;
    }

    public void manuallyTakePicture() {
        if (takingPicture || cameraHandler == null) return;
        takingPicture = true;
        cameraHandler.takePicture(new CameraHandler.PictureListener() {
            @Override
            public void onPicture(BitmapWithMetadata picture) {
                takingPicture = false;
                if (resultListener == null) return;
                if (picture.getBitmap() == null) {
                    resultListener.onTakePictureCancelled();
                    return;
                }
                DetectionResult result = ScanEngine.detect(picture);
                if (updateListener != null) updateListener.onResultAvailable(CaptureService.this, result);
                resultListener.onImageTaken(picture, result);
            }
        });
    }

    public void close() {
        running = false;
        cameraHandler = null;
    }
}
