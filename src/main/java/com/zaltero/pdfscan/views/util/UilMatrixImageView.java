/*
 * Image view of the album pager that zooms on a double tap and pans while zoomed, driven by a
 * GestureDetector built in the constructor. zoomed and zoomMatrix are the shared state: a double
 * tap flips zoomed and rebuilds the matrix, a scroll adds to it, and applyZoom shows the result by
 * switching between the MATRIX and FIT_CENTER scale types. onTouchEvent first sends the moving
 * listener a start when a touch begins on a zoomed picture and an end when that touch finishes,
 * and only then feeds the event to the detector.
 */
package com.zaltero.pdfscan.views.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The full-screen picture of the album pager. A double tap zooms in two times or back; a zoomed
 * picture is dragged, and the pager is told so it does not turn the page meanwhile. A single tap
 * is handed to the screen.
 */
public class UilMatrixImageView extends ImageView {
    private static final float ZOOM = 2f;
    private OnMovingListener movingListener;
    private OnSingleTapListener singleTapListener;
    private final Matrix zoomMatrix = new Matrix();
    private boolean zoomed;
    /**
     * Set only for touches that began while zoomed, so each end signal pairs with a start signal.
     */
    private boolean moving;
    private final GestureDetector detector;

    public interface OnMovingListener {
        void onMovingStart();

        void onMovingEnd();
    }

    public interface OnSingleTapListener {
        void toggleTitleBar();
    }

    public UilMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.toggleTitleBar();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomed = !zoomed;
                // Reset on every double tap, so zooming back out also drops any panning.
                zoomMatrix.reset();
                if (zoomed) {
                    // Scales by 2 around the tap: a tap at (100, 50) stays fixed, and a point at
                    // (150, 50) moves to (200, 50).
                    zoomMatrix.postScale(ZOOM, ZOOM, e.getX(), e.getY());
                }
                applyZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!zoomed) {
                    // Not handled while unzoomed, so the event goes on to the view's own handling.
                    return false;
                }
                // The detector gives the distance scrolled since the last event in the opposite
                // direction to the finger, so it is negated to make the picture follow the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                applyZoom();
                return true;
            }
        });
    }

    private void applyZoom() {
        // FIT_CENTER ignores the image matrix, so zooming out needs only this scale type change.
        setScaleType(zoomed ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
        if (zoomed) {
            setImageMatrix(zoomMatrix);
        }
    }

    public void setOnMovingListener(OnMovingListener listener) {
        movingListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (movingListener != null) {
            // Checked before the detector runs: the touch that zooms in with a double tap sends no
            // start, so the next touch down sends the first one.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && zoomed) {
                moving = true;
                movingListener.onMovingStart();
            } else if (moving && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                moving = false;
                movingListener.onMovingEnd();
            }
        }
        // Events the detector uses never reach ImageView's own handling.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
