/*
 * A floating view that follows the finger inside its parent. On release it glides to the nearer
 * left or right edge and reports its resting point through DragListener.onSnapped. A release
 * within 150 ms of touch-down is also reported as a click. show and hide change the right margin
 * and snap again, and a configuration change snaps back to the last side. Both snap methods call
 * the listener, so setListener must be called first.
 */
package com.fx.module.ai;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;

import app.display.ScreenUtils;

class DraggableFrameLayout extends FrameLayout {
    private float downRawY;
    private float downRawX;
    private long downTime;
    int downX, downY;
    private float viewStartX, viewStartY;
    /**
     * These are the largest X and Y that keep the view inside its parent, set by updateBounds.
     * They stay 0 until updateBounds runs while the view has a parent.
     */
    protected int maxX, maxY;
    private int minY;
    private int marginLeft;
    private int marginRight;
    private DragListener listener;
    /**
     * snapToEdge uses this Y when it is not 0 and the view's own Y otherwise. hide stores the
     * current position here, and moves and configuration changes reset it.
     */
    private PointF dragPoint;
    protected EdgeSnapAnimator edgeAnimator;
    private boolean isLeftSide = false;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The snap is posted 200 ms later on the parent, so bounds are read after that delay. The
        // view then returns to the side it last snapped to.
        if (getParent() != null) {
            ((ViewGroup) getParent()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBounds();
                    dragPoint.reset();
                    snapToSide(isLeftSide);
                }
            }, 200);
        }
    }

    public interface DragListener {
        void onSnapped(float finalX, float finalY);
        void onClick(View view, int x ,int y);
    }

    public DraggableFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        dragPoint = new PointF();
        edgeAnimator = new EdgeSnapAnimator();
        minY = SystemUiHelper.getInstance().getStatusBarHeight(AppManager.getInstance().getContext());
        marginLeft = ScreenUtils.dpToPx(16f);
        marginRight = ScreenUtils.dpToPx(24f);
        setClickable(true);
    }

    public void setListener(DragListener dragListener) {
        listener = dragListener;
    }

    public void show() {
        marginRight = ScreenUtils.dpToPx(24f);
        setClickable(true);
        updateBounds();
        snapToEdge();
    }

    public void hide() {
        // With a negative right margin, a view at or past maxX targets maxX minus 16 dp instead of
        // a point beyond maxX. Clicks are turned off.
        marginRight = -ScreenUtils.dpToPx(16f);
        setClickable(false);
        updateBounds();
        dragPoint.set(getX(), getY());
        snapToEdge();
    }

    protected void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            maxX = parent.getWidth() - getWidth();
            maxY = parent.getHeight() - getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                dragPoint.reset();
                break;
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                updateBounds();
                // Queued glide frames are removed so they do not move the view during the new
                // drag.
                edgeAnimator.cancelPending();
                break;
            case MotionEvent.ACTION_UP:
                snapToEdge();
                // Only elapsed time is checked, so a drag finished within 150 ms also counts as a
                // click.
                if (isQuickTap()) {
                    notifyClick();
                }
                break;
        }
        return true;
    }

    private void recordTouchDown(MotionEvent event) {
        downX = (int) event.getRawX();
        downY = (int) event.getRawY();
        viewStartX = getX();
        viewStartY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTime = System.currentTimeMillis();
    }

    private void dragTo(MotionEvent event) {
        // Raw screen coordinates are used because event X and Y are relative to this view, which
        // moves with the finger.
        float newX = viewStartX + event.getRawX() - downRawX;
        float newY = viewStartY + event.getRawY() - downRawY;
        setX(newX);
        setY(newY);
    }

    protected boolean isQuickTap() {
        return System.currentTimeMillis() - downTime < 150;
    }

    protected void notifyClick() {
        if(listener!=null){
            listener.onClick(this,downX,downY);
        }
    }

    private boolean isOnLeftHalf() {
        // This compares the view's left X with half of maxX, using integer division. With maxX
        // 880, any X below 440 snaps left.
        int half = maxX / 2;
        return getX() < half;
    }

    public void snapToEdge() {
        float targetX;
        isLeftSide = isOnLeftHalf();
        if (isLeftSide) {
            targetX = marginLeft;
        } else {
            // With maxX 880 and marginLeft 48 px, X 600 targets 832. X 880 or more targets 880
            // plus marginRight, which is past maxX after show and 832 after hide.
            if (getX() < maxX) {
                AndroidLogger.debug("jdoe", "111");
                targetX = maxX - marginLeft;
            } else {
                AndroidLogger.debug("jdoe", "222");
                targetX = maxX + marginRight;
            }
        }
        float targetY = dragPoint.getY() != 0 ? dragPoint.getY() : this.getY();
        // A Y above the status bar is moved down to it. A Y past maxY becomes maxY minus
        // marginLeft.
        if (targetY < minY) targetY = minY;
        else if (targetY > maxY) targetY = maxY - marginLeft;
        edgeAnimator.startAnimation(targetX, targetY);
        listener.onSnapped(targetX, targetY);
    }

    public void snapToSide(boolean isLeft) {
        this.isLeftSide = isLeft;
        float targetX;
        if (isLeft) {
            AndroidLogger.debug("jdoe", "left");
            targetX = marginLeft;
        } else {
            AndroidLogger.debug("jdoe", "right");
            if (getX() < maxX) {
                targetX = maxX - marginLeft;
            } else {
                targetX = maxX + marginRight;
            }
        }
        // Unlike snapToEdge, this always uses the current Y and ignores dragPoint.
        float targetY = this.getY();
        if (targetY < minY) targetY = minY;
        else if (targetY > maxY) targetY = maxY - marginLeft;
        edgeAnimator.startAnimation(targetX, targetY);
        listener.onSnapped(targetX, targetY);
    }

    private void moveBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    protected class EdgeSnapAnimator implements Runnable {
        private float targetX;
        private float targetY;
        private long startTime;
        private Handler handler = new Handler(Looper.getMainLooper());

        void startAnimation(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.startTime = System.currentTimeMillis();
            handler.post(this);
        }

        private void cancelPending() {
            handler.removeCallbacks(this);
        }

        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void run() {
            // If the view is detached, the glide stops and is not reposted.
            if (DraggableFrameLayout.this.getRootView() == null || DraggableFrameLayout.this.getRootView().getParent() == null) {
                return;
            }
            // Each frame moves this fraction of the remaining distance. At 100 ms the progress is
            // 0.25, so 200 px left gives a 50 px step. At 400 ms the view lands on the target and
            // reposting stops.
            float progress = Math.min(1f, (System.currentTimeMillis() - startTime) / 400f);
            float dx = (targetX - DraggableFrameLayout.this.getX()) * progress;
            float dy = (targetY - DraggableFrameLayout.this.getY()) * progress;
            moveBy(dx, dy);
            if (progress < 1f) handler.post(this);
        }
    }
}
