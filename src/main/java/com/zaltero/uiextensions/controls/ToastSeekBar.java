/*
 * Draws a horizontal seek bar and shows its value in a floating TextView that sits in its own
 * window above the thumb. A touch that starts near the thumb maps the finger's x to a progress
 * value, redraws and notifies a ProgressListener, while an ObjectAnimator grows the thumb on press
 * and shrinks it on release. Each onDraw recomputes the track width from the view width, places
 * the thumb and moves the floating label through WindowManager; the label is added on the first
 * draw and removed on detach. In centre mode the track splits at its middle and progress runs from
 * minus max to max; otherwise it runs from min to max, left to right.
 */
package com.zaltero.uiextensions.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zaltero.uiextensions.R;

public class ToastSeekBar extends View {
    /**
     * Track length in pixels. onDraw replaces it on every frame with three fifths of the view
     * width, and positionToProgress uses the last value drawn.
     */
    private float width = 750;
    private int minProgress = 0;
    private int maxProgress = 100;

    @ColorInt
    private int backColor = 0xFF000000;
    private float backHeight = 10;

    @ColorInt
    private int progressColor = 0xFF00FF00;
    private float progressHeight = 20;

    private int progress = 50;

    private float thumbNormalRadius = 14;
    private float thumbPressRadius = 24;
    @ColorInt
    private int thumbColor = Color.BLUE;

    private float textBackRadius = 10;

    /**
     * When true the track is measured from its middle: positive progress fills to the right and
     * negative progress fills to the left.
     */
    private boolean centerState = false;

    /**
     * Current drawn radius, animated between the normal and pressed radii through setMThumbRadius.
     */
    private float thumbRadius = thumbNormalRadius;

    /**
     * Thumb centre x, set by onDraw and read by the touch hit test, so a press before the first
     * draw is tested against 0.
     */
    private float thumbX;


    private ProgressListener progressListener;
    private ReleaseListener releaseListener;

    /**
     * Set on each ACTION_DOWN by isTouchOnThumb; MOVE and UP act only when it is true.
     */
    private boolean touchOnThumb = false;

    private Paint paint = new Paint();

    private ObjectAnimator thumbAnimator;
    private final RectF backRect;
    private final RectF progressRect;
    private TextView toastView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public ToastSeekBar(Context context) {
        this(context, null);
    }


    public ToastSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToastSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        if (attrs != null) {
            // Attributes come from the CenterSeekBar styleable, and each default matches the field
            // initialiser except width, which defaults to 800.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CenterSeekBar, 0, 0);

            maxProgress = array.getInteger(R.styleable.CenterSeekBar_maxProgress, 100);
            minProgress = array.getInteger(R.styleable.CenterSeekBar_minProgress, 0);
            minProgress = array.getInteger(R.styleable.CenterSeekBar_minProgress, 0);
            width = array.getDimension(R.styleable.CenterSeekBar_width, 800);

            centerState = array.getBoolean(R.styleable.CenterSeekBar_centerState, false);

            backColor = array.getColor(R.styleable.CenterSeekBar_backColor, 0xFF000000);
            backHeight = array.getDimension(R.styleable.CenterSeekBar_backHeight, 10);

            progressColor = array.getColor(R.styleable.CenterSeekBar_progressColor, 0xFF00FF00);
            // Defaults to the back height just read rather than to a fixed number.
            progressHeight = array.getDimension(R.styleable.CenterSeekBar_progressHeight, backHeight);


            progress = array.getInteger(R.styleable.CenterSeekBar_progress, 50);
            thumbNormalRadius = array.getDimension(R.styleable.CenterSeekBar_thumbNormalRadius, 14);
            thumbRadius = thumbNormalRadius;
            thumbPressRadius = array.getDimension(R.styleable.CenterSeekBar_thumbPressRadius, 24);
            thumbColor = array.getColor(R.styleable.CenterSeekBar_thumbColor, Color.BLUE);

            textBackRadius = array.getDimension(R.styleable.CenterSeekBar_textBackRadius, 10);

            array.recycle();
        }
        // Created but not started, so the first press and release have an animator to cancel.
        thumbAnimator = createThumbAnimator(false);
        backRect = new RectF();
        progressRect = new RectF();
        // The window manager and params for the floating label are prepared once here and reused
        // by every updateToastPosition.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        initLayoutParams(layoutParams);
    }


    private void handleTouchDown(MotionEvent event) {
        // Only a press inside the thumb's hit zone starts the grow animation; the hit test also
        // records touchOnThumb for the rest of the gesture.
        if (isTouchOnThumb(event)) {
            thumbAnimator.cancel();
            thumbAnimator = createThumbAnimator(true);
            thumbAnimator.start();
        }
    }

    /**
     * Take a 1000 px view whose last drawn track is 600 px: then center is 500, left is 200 and
     * right is 800.
     */
    private float positionToProgress(int x) {
        int center = getWidth() / 2;
        float f = x;
        float left = center - width / 2;
        float right = center + +width / 2;

        int progress;
        if (centerState) {
            // In centre mode x equal to center gives min, x at or past right gives max, x at or
            // past left gives minus max, and anything between is scaled, e.g. x 650 gives
            // 100*150/300 = 50 and x 350 gives -50.
            if (x > center) {
                if (x >= right) {
                    progress = maxProgress;
                } else {
                    progress = (int) ((maxProgress - minProgress) * (x - center) / (width / 2));
                }
            } else {
                if (x >= center) {
                    progress = minProgress;
                } else {
                    if (x <= left) {
                        progress = -maxProgress;
                    } else {
                        progress = (int) ((maxProgress - minProgress) * (x - center) / (width / 2));
                    }
                }
            }
        } else {
            if (f >= right) {
                progress = maxProgress;
            } else {
                if (f <= left) {
                    progress = minProgress;
                } else {
                    // The value keeps its fraction here, e.g. x 350 gives 0 + 150*100/600 = 25.0.
                    return minProgress + (f - left) * (maxProgress - minProgress) / width;
                }
            }
        }
        return progress;
    }


    private ObjectAnimator createThumbAnimator(final boolean pressed) {
        // Animates from the current radius, so a release in the middle of a grow shrinks from
        // wherever the thumb is. ObjectAnimator reaches the value through the setter
        // setMThumbRadius.
        final ObjectAnimator a = ObjectAnimator.ofFloat(this, "mThumbRadius", thumbRadius, pressed ? thumbPressRadius : thumbNormalRadius);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator ani) {
                // The setter does not redraw, so each animation frame posts an invalidate.
                postInvalidate();
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                a.removeAllListeners();
            }
        });
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }

    private void initLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The label window neither takes focus nor holds touches outside itself, so the bar
        // underneath keeps receiving the drag.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From API 25 the label uses an application window type; older releases use the toast
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
    }

    private boolean isTouchOnThumb(MotionEvent event) {
        // The hit zone is strictly within 40 px of thumbX horizontally, with no vertical check,
        // e.g. thumbX 500 accepts x between 460 and 540.
        return touchOnThumb = event.getX() > thumbX - 40 && event.getX() < thumbX + 40;
    }


    /**
     * A call that finds the toast not in the window manager adds it hidden; otherwise it only
     * moves it. It runs on every draw.
     */
    public void updateToastPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (toastView.getParent() != null) {
            windowManager.updateViewLayout(toastView, layoutParams);
        } else {
            toastView.setVisibility(View.INVISIBLE);
            windowManager.addView(toastView, layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The floating toast goes with the screen; the next draw adds it again.
        if (toastView != null && toastView.getParent() != null) {
            windowManager.removeViewImmediate(toastView);
        }
    }


    public void setProgress(int progress) {
        // Stores the value as given and redraws; it does not call the progress listener.
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }


    /**
     * Returns this so calls can be chained.
     */
    public ToastSeekBar setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed every frame, e.g. a 1000 px view gives a 600 px track running from x 200 to
        // 800.
        width = getWidth() / 5f * 3;
        int centerX = getWidth() / 2;
        int centerY = getHeight() * 2 / 4;

        float pressLeft = centerX - width / 2;
        //画背景
        paint.setColor(backColor);
        paint.setStrokeWidth(backHeight);
        backRect.left = pressLeft;
        backRect.top = centerY - backHeight / 2;
        backRect.right = width + pressLeft;
        backRect.bottom = centerY + backHeight / 2;
        canvas.drawRoundRect(backRect, textBackRadius, textBackRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        //画处于进度
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressHeight);
        paint.setColor(progressColor);
        // In centre mode the thumb is measured from the middle, so progress 50 of 0..100 gives
        // (int)(50*300/100)+500 = 650 and -50 gives 350; otherwise progress 25 gives
        // 25*600/100+200 = 350.
        if (centerState) {
            pressLeft = centerX;
            thumbX = (int) (progress * (width / 2) / (maxProgress - minProgress)) + pressLeft;
        } else {
            thumbX = (progress - minProgress) * width / (maxProgress - minProgress) + pressLeft;
        }

        // The filled part uses the track's height and the same corner radius.
        progressRect.top = centerY - backHeight / 2;
        progressRect.bottom = centerY + backHeight / 2;
        // For zero or negative progress the rectangle is flipped so that left stays below right,
        // e.g. progress -50 in centre mode fills from 350 to 500.
        if (progress > 0) {
            progressRect.left = pressLeft;
            progressRect.right = thumbX;
        } else {
            progressRect.left = thumbX;
            progressRect.right = pressLeft;
        }

        canvas.drawRoundRect(progressRect, textBackRadius, textBackRadius, paint);
        paint.setColor(thumbColor);

        //画进度钮
        canvas.drawCircle((int) thumbX, centerY, thumbRadius, paint);
        // The label shows the raw progress with a percent sign, whatever min and max are.
        String progressStr = progress + "%";
        toastView.setText(progressStr);

        // Centres the toast on the thumb and lifts it above the view by twice the pressed radius
        // plus 5 px. The window offsets count from the window's corner, so the view's place in its
        // window is added.
        int[] location = new int[2];
        getLocationInWindow(location);
        updateToastPosition(location[0] + (int) (thumbX - toastView.getWidth() / 2f), location[1] - (int) thumbPressRadius * 2 - 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch passes on.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnThumb) {
                    // The label is added invisible on the first draw and is only shown once the
                    // drag moves.
                    if (toastView.getVisibility() == INVISIBLE) {
                        toastView.setVisibility(VISIBLE);
                    }
                    // The float result is truncated toward zero, e.g. 24.9 becomes 24.
                    progress = (int) positionToProgress((int) event.getX());
                    invalidate();
                    if (progressListener != null) {
                        progressListener.onProgressChanged(progress);
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The label hides on every release, even when the gesture did not start on the
                // thumb.
                toastView.setVisibility(INVISIBLE);
                if (touchOnThumb) {
                    // The running animator is cancelled first so the shrink starts from the
                    // current radius without two animators setting it at once.
                    thumbAnimator.cancel();
                    thumbAnimator = createThumbAnimator(false);
                    thumbAnimator.start();
                    if (releaseListener != null) {
                        releaseListener.onProgressReleased(progress);
                    }
                }
                break;
        }
        // Consuming every event, a DOWN off the thumb included, keeps the later MOVE and UP events
        // of the gesture coming to this view.
        return true;
    }

    /**
     * Called by the thumb animator through reflection; the redraw comes from the animator's update
     * listener.
     */
    public void setMThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
    }

    /**
     * Takes effect on the next draw.
     */
    public void setProgressColor(int color) {
        try {
            this.progressColor = color;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must be set before the first draw or touch, since onDraw, onTouchEvent and
     * updateToastPosition dereference it.
     */
    public void setToastView(TextView toastView) {
        this.toastView = toastView;
    }

    /**
     * Called on UP or CANCEL of a gesture that began on the thumb, with the final progress.
     */
    public interface ReleaseListener {
        void onProgressReleased(int progress);
    }

    /**
     * Called on every MOVE of a thumb drag with the new progress.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);
    }
}
