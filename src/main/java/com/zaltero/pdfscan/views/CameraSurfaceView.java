/*
 * Runs a camera preview on this surface and feeds it to a CaptureService. Surface callbacks drive
 * the lifecycle. On creation, camera 0 is opened and its preview attached to the parent
 * FrameLayout; the stored listeners and the camera are handed to the CaptureService, and its
 * preview processing thread is started. A size change updates the preview, and destruction stops
 * the preview, releases the camera and ends the thread. The listener setters must run before the
 * surface is created, since their values are passed on only then. After a successful setup,
 * touches ask the camera to focus at the touched point.
 */
package com.zaltero.pdfscan.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltero.pdfscan.R;
import com.pellenia.android.appframework.CameraHandler;
import com.pellenia.android.appframework.CaptureService;
import com.pellenia.android.appframework.CaptureServiceResultListener;
import com.pellenia.android.appframework.CaptureServiceShutterListener;
import com.pellenia.android.appframework.CaptureServiceUpdateListener;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private final CaptureService captureService;
    private CaptureServiceShutterListener shutterListener;
    private CaptureServiceResultListener resultListener;
    private CaptureServiceUpdateListener updateListener;

    private CameraHandler cameraHandler;
    private SurfaceHolder surfaceHolder;

    public CameraSurfaceView(Context context) {
        super(context);
        captureService = new CaptureService(context);
        setupSurface(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureService = new CaptureService(context);
        setupSurface(context);
    }

    /**
     * getFloat reads the raw data as a float, so the resource must be declared as a plain float
     * value; a dimension with units would come back as its encoded bits.
     */
    private float readFloatDimen(Resources resources, int dimenResId) {
        TypedValue outValue = new TypedValue();
        resources.getValue(dimenResId, outValue, true);
        return outValue.getFloat();
    }

    private void setupSurface(Context context) {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    public CaptureService getCaptureService() {
        return captureService;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (cameraHandler != null) {
            cameraHandler.autoFocusAtPoint(event.getX(), event.getY());
        }

        // Consumes every touch, even when the camera could not be opened.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setCaptureServiceResultListener(CaptureServiceResultListener captureServiceResultListener) {
        this.resultListener = captureServiceResultListener;
    }

    public void setCaptureServiceUpdateListener(CaptureServiceUpdateListener captureServiceUpdateListener) {
        this.updateListener = captureServiceUpdateListener;
    }

    public void setShutterCallback(CaptureServiceShutterListener shutterListener) {
        this.shutterListener = shutterListener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Skipped when surfaceCreated could not open the camera.
        if (cameraHandler != null) {
            cameraHandler.updatePreview(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Checked before anything is opened, because setPreview needs the parent cast to
        // FrameLayout.
        if (!(this.getParent() instanceof FrameLayout)) {
            throw new RuntimeException("ParentView must be FrameLayout!");
        }

        try {
            cameraHandler = new CameraHandler();
            // The view's context must be an Activity here; any other context makes this cast
            // throw, which the catch below handles.
            cameraHandler.open(0, (Activity) getContext());
            cameraHandler.setPreview((FrameLayout) this.getParent(), holder);
            cameraHandler.setShutterCallback(shutterListener);
            cameraHandler.setContinouousAutoFocus(true);
            cameraHandler.setAutoFocusBeforeTakingPicture(false);

            captureService.setShakeThreshold(readFloatDimen(getResources(), R.dimen.scanner_motion_detection_acceleration_limit));
            captureService.setCamera(getContext(), cameraHandler);
            captureService.setCaptureServiceResultListener(resultListener);
            captureService.setCaptureServiceUpdateListener(updateListener);
            captureService.startPreviewProcessorThread();
            // Touch-to-focus is wired only after the whole setup succeeded.
            this.setOnTouchListener(this);
        } catch (Exception e) {
            // On any failure the camera is released and the field cleared, so surfaceChanged,
            // onTouch and surfaceDestroyed skip the camera.
            e.printStackTrace();
            cameraHandler.release();
            cameraHandler = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraHandler != null) {
            try {
                cameraHandler.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released in finally, so a failing stopPreview still frees the camera.
                cameraHandler.release();
            }
        }

        // Runs even when no camera was opened, ending the thread started in surfaceCreated.
        captureService.terminatePreviewProcessorThread();
    }
}
