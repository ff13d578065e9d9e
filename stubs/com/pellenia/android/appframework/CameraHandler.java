/* Stand-in for the scanning SDK's camera wrapper (the SDK can't be had; the camera is a device): drives
 * android.hardware.Camera, which Robolectric's shadow camera stands in for under test. */
package com.pellenia.android.appframework;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Wraps one android.hardware.Camera, which open() must create first, as the other calls do nothing
 * while it is null. The focus settings are only stored, and the focus point is ignored.
 * takePicture passes the shutter to the set listener and decodes the JPEG data into a
 * BitmapWithMetadata, whose bitmap stays null when no data comes.
 */
public class CameraHandler {
    private Camera camera;
    private CaptureServiceShutterListener shutterListener;
    private boolean continuousAutoFocus;
    private boolean autoFocusBeforeTakingPicture;

    public interface PictureListener {
        void onPicture(BitmapWithMetadata picture);
    }

    public void open(int cameraId, Activity activity) {
        camera = Camera.open(cameraId);
    }

    public void setPreview(FrameLayout parent, SurfaceHolder holder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException ignored) {
        }
    }

    public void setShutterCallback(CaptureServiceShutterListener listener) {
        shutterListener = listener;
    }

    public void setContinouousAutoFocus(boolean enabled) {
        continuousAutoFocus = enabled;
    }

    public void setAutoFocusBeforeTakingPicture(boolean enabled) {
        autoFocusBeforeTakingPicture = enabled;
    }

    public void updatePreview(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) return;
        camera.stopPreview();
        setPreview(null, holder);
        camera.startPreview();
    }

    public void autoFocusAtPoint(float x, float y) {
        if (camera != null) camera.autoFocus(null);
    }

    public void setTorch(boolean on) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    Camera getCamera() {
        return camera;
    }

    void takePicture(final PictureListener listener) {
        if (camera == null) return;
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                if (shutterListener != null) shutterListener.onShutter();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                BitmapWithMetadata picture = new BitmapWithMetadata();
                if (data != null) picture.setBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                listener.onPicture(picture);
            }
        });
    }

    public void stopPreview() {
        if (camera != null) camera.stopPreview();
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
