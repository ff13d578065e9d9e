/*
 * A horizontal slider drawn across the middle of the view, whose value label floats above the
 * thumb in its own window managed by the WindowManager. The constructor reads CenterSeekBar
 * attributes, sets up the floating window's parameters and turns on centre mode, where values run
 * from -max at the left end to max at the right end. Each onDraw recomputes the bar and thumb
 * geometry, writes the label text and moves the floating window. Touches drive progress: pressing
 * on the thumb grows it, dragging updates progress and notifies the change listener, and releasing
 * shrinks it and notifies the stop listener. setToastView must be called before the first draw or
 * touch, because both use the label view, and onDraw casts it to TextView.
 */
package com.zaltero.pdfscan.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

import com.zaltero.pdfscan.R;

public class ToastSeekBar extends View {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * onDraw overwrites this with 3/5 of the view width, and positionToProgress reads whatever
     * value the last draw left.
     */
    private float barWidth = 750F;
    private int minProgress = 0;
    private int maxProgress = 100;
    @ColorInt
    private int backColor = 0xFF000000;// color of the background
    private float backHeight = 10F;// back heigth
    @ColorInt
    private int progressColor = 0xFF00FF00;// progress color
    private float progressHeight = 20F;// progress height
    private int progress = 50;// progress
    private float thumbNormalRadius = 14F;// radius of normal thumb
    private float thumbPressRadius = 24F;// radius of pressed thumb
    @ColorInt
    private int thumbColor = 0xFF0000FF;// thumb color
    private float textBackRadius = 10;// corner radius of the bars
    /**
     * True means progress grows from the bar's centre, and negative values extend to the left.
     */
    private boolean centerState = false;// center state
    private float thumbRadius = 14F;
    /**
     * Set on every press by isTouchOnThumb; it controls whether a drag changes progress and
     * whether release runs the shrink animation.
     */
    private boolean thumbTouched = false;
    private Boolean brightLevel = false;

    private RectF backRect;
    private RectF progressRect;
    /**
     * Written by onDraw and read by the hit test, so presses are checked against the last drawn
     * thumb position.
     */
    private float thumbX;

    private Paint paint = new Paint();

    private ObjectAnimator animator;
    private OnProgressChangedListener progressChangedListener;
    private OnProgressStopListener progressStopListener;
    private View toastView;

    public ToastSeekBar(Context context) {
        this(context, null);
    }

    public ToastSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToastSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);// Anti-Aliasing

        // Attributes apply only when the view is inflated with an attribute set. progressHeight
        // defaults to backHeight, and the thumb starts at its normal radius.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CenterSeekBar, 0, 0);

            maxProgress = typedArray.getInteger(R.styleable.CenterSeekBar_maxProgress, 100);
            minProgress = typedArray.getInteger(R.styleable.CenterSeekBar_minProgress, 0);
            minProgress = typedArray.getInteger(R.styleable.CenterSeekBar_minProgress, 0);
            barWidth = typedArray.getDimension(R.styleable.CenterSeekBar_width, 800);

            centerState = typedArray.getBoolean(R.styleable.CenterSeekBar_centerState, false);
            backColor = typedArray.getColor(R.styleable.CenterSeekBar_backColor, 0xFF000000);
            backHeight = typedArray.getDimension(R.styleable.CenterSeekBar_backHeight, 10F);
            typedArray.getColor(R.styleable.CenterSeekBar_backFrameColor, 0xFFFFFFFF);
            typedArray.getDimension(R.styleable.CenterSeekBar_backFrameSize, 3F);

            progressColor = typedArray.getColor(R.styleable.CenterSeekBar_progressColor, 0xFF00FF00);
            progressHeight = typedArray.getDimension(R.styleable.CenterSeekBar_progressHeight, backHeight);
            typedArray.getColor(R.styleable.CenterSeekBar_progressMinusColor, 0xFFFF0000);
            progress = typedArray.getInteger(R.styleable.CenterSeekBar_progress, 50);
            thumbNormalRadius = typedArray.getDimension(R.styleable.CenterSeekBar_thumbNormalRadius, 14F);
            thumbRadius = thumbNormalRadius;
            thumbPressRadius = typedArray.getDimension(R.styleable.CenterSeekBar_thumbPressRadius, 24F);

            thumbColor = typedArray.getColor(R.styleable.CenterSeekBar_thumbColor, 0xFF0000FF);
            typedArray.getColor(R.styleable.CenterSeekBar_textColor, 0xFFFFFFFF);
            typedArray.getDimension(R.styleable.CenterSeekBar_textSize, 40);
            typedArray.getColor(R.styleable.CenterSeekBar_textBackColor, 0x7DD2D3D4);
            textBackRadius = typedArray.getDimension(R.styleable.CenterSeekBar_textBackRadius, 10F);

            typedArray.recycle();
        }

        // An initial animator exists so that the first press or release can cancel it safely.
        animator = createThumbAnimator(false);
        new RectF();
        backRect = new RectF();
        progressRect = new RectF();

        // windowParams
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        configureWindowParams(layoutParams);

        // Runs after the attributes are read, so centre mode is on whatever the centerState
        // attribute said.
        setCenterState(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Integer division happens first: a width of 1000 gives a bar of 200*3 = 600. The bar is
        // centred horizontally at half the width and vertically at half the height.
        barWidth = getWidth() / 5 * 3;

        int marginLeft = getWidth() / 2;
        int marginTop = getHeight() * 2 / 4;

        //draw background
        paint.setColor(backColor);
        paint.setStrokeWidth(backHeight);

        backRect.left = marginLeft - barWidth / 2f;
        backRect.top = marginTop - backHeight / 2f;
        backRect.right = marginLeft + barWidth / 2f;
        backRect.bottom = marginTop + backHeight / 2f;
        canvas.drawRoundRect(backRect, textBackRadius, textBackRadius, paint);

        paint.setStyle(Paint.Style.FILL);

        //draw progress
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressHeight);
        paint.setColor(progressColor);

        float progressLeft;
        if (centerState) {
            progressLeft = marginLeft;
            // In centre mode the thumb moves half a bar for the full range. With width 1000, bar
            // 600, min 0 and max 100, progress 50 gives 500 + 50*300/100 = 650, and progress -100
            // gives 200, the left end.
            thumbX = (int) (progress * (barWidth / 2f) / (maxProgress - minProgress)) + progressLeft;
        } else {
            progressLeft = marginLeft - barWidth / 2f;
            // In normal mode the range spans the whole bar: progress 50 gives 200 + 50*600/100 =
            // 500.
            thumbX = (progress - minProgress) * barWidth / (maxProgress - minProgress) + progressLeft;
        }

        // The progress fill covers the same vertical band as the background, since both use
        // backHeight.
        progressRect.top = marginTop - backHeight / 2f;
        progressRect.bottom = marginTop + backHeight / 2f;

        // Positive progress fills from the origin rightwards to the thumb; zero or negative
        // progress fills from the thumb rightwards to the origin.
        if (progress > 0) {
            progressRect.left = progressLeft;
            progressRect.right = thumbX;
        } else {
            progressRect.left = thumbX;
            progressRect.right = progressLeft;
        }

        canvas.drawRoundRect(progressRect, textBackRadius, textBackRadius, paint);

        //draw slider
        paint.setColor(thumbColor);
        canvas.drawCircle((int) thumbX, marginTop, thumbRadius, paint);

        //draw value
        String light;
        // The high level shows progress/10 and the other level shows progress/20 + 1. For example,
        // 35 at the high level gives "3.5", and 30 at the other level gives "2.5"; both are then
        // padded below.
        if (brightLevel) {
            light = (progress / 20.0 * 2.0) + "";
        } else {
            light = (progress / 20.0 + 1.0) + "";
        }

        // Short strings get a trailing zero, so "3.5" becomes "3.50" and "1.0" becomes "1.00".
        if (light.length() < 4) {
            light = light + "0";
        }

        // A minus sign uses up one of the four characters, so negative values get a zero here: at
        // the high level, -5 gives "-0.5" and then "-0.50".
        if ("-".equals(light.substring(0, 1))) {
            light = light + "0";
        }

        ((TextView)toastView).setText(light);

        // The window offsets count from the window's corner, so the bar's place in its window is
        // added to the thumb's place in the bar.
        int[] location = new int[2];
        getLocationInWindow(location);
        int layoutX = location[0] + (int) (thumbX - toastView.getWidth() / 2f);
        // The label is centred on the thumb horizontally; vertically it sits at the bar's window y
        // plus the label height, minus the pressed radius and 5px.
        int layoutY = location[1] + toastView.getHeight() - (int) thumbPressRadius - 5;

        // Every draw moves the floating window, adding it to the window manager when it is not
        // there.
        updateToastPosition(layoutX, layoutY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Every action returns true while the view is enabled, so the whole gesture comes to this
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                handleThumbPress(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (thumbTouched) {
                    if (toastView.getVisibility() == View.INVISIBLE) {
                        toastView.setVisibility(View.VISIBLE);
                    }

                    // The float from positionToProgress is truncated toward zero, so 49.9 becomes
                    // 49.
                    progress = (int) positionToProgress((int) event.getX());
                    invalidate();
                    if (progressChangedListener != null)
                        progressChangedListener.onProgressChanged(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The label hides on every release. The shrink animation and the stop callback run
                // only when the press started on the thumb.
                toastView.setVisibility(View.INVISIBLE);

                if (thumbTouched) {
                    animator.cancel();
                    animator = createThumbAnimator(false);
                    animator.start();
                    if (progressStopListener != null)
                        progressStopListener.onProgressStop(progress);
                }
                break;
        }

        return true;
    }

    /**
     * The old animator is cancelled before a new one is created, so the new one starts from the
     * radius the old one reached.
     */
    private void handleThumbPress(MotionEvent event) {
        if (isTouchOnThumb(event)) {
            animator.cancel();
            animator = createThumbAnimator(true);
            animator.start();
        }
    }

    /**
     * Maps a touch x to progress using the bar geometry from the last draw. With width 1000, bar
     * 600 and range 0..100 in centre mode: 650 gives 50, 800 or more gives 100, 350 gives -50, 200
     * or less gives -100, and exactly the centre gives min. Normal mode returns an unrounded
     * float, for example 500 gives 50.0, clamped to min and max at the ends.
     */
    private float positionToProgress(int pos) {
        int progress;
        int centerX = getWidth() / 2;
        float minR = centerX - barWidth / 2;
        float maxR = centerX + barWidth / 2;

        if (centerState) {
            if (pos > centerX) {
                if (pos >= maxR) {
                    progress = maxProgress;
                } else {
                    progress = (int) ((maxProgress - minProgress) * (pos - centerX) / (barWidth / 2));
                }
            } else {
                if (pos >= centerX) {
                    progress = minProgress;
                } else {
                    if (pos <= minR) {
                        progress = -maxProgress;
                    } else {
                        progress = (int) ((maxProgress - minProgress) * (pos - centerX) / (barWidth / 2));
                    }
                }
            }
        } else {
            if (pos >= maxR) {
                progress = maxProgress;
            } else if (pos <= minR) {
                progress = minProgress;
            } else {
                return minProgress + (maxProgress - minProgress) * (pos - minR) / barWidth;
            }
        }

        return progress;
    }

    private ObjectAnimator createThumbAnimator(boolean pressed) {
        // The property name "mThumbRadius" is looked up by reflection as the setter
        // setMThumbRadius, so renaming that setter stops the animation. The animation starts from
        // the current radius and redraws on every frame.
        ObjectAnimator thumbAnimator = ObjectAnimator.ofFloat(this, "mThumbRadius", thumbRadius, pressed ? thumbPressRadius : thumbNormalRadius);
        thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ToastSeekBar.this.postInvalidate();
            }
        });
        thumbAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                thumbAnimator.removeAllListeners();
            }
        });
        thumbAnimator.setInterpolator(new AccelerateInterpolator());
        return thumbAnimator;
    }

    public void setMThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
    }

    public void setProgressColor(int progressColor) {
        try {
            this.progressColor = progressColor;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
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
     * Leaving centre mode turns negative progress positive, so -30 becomes 30; entering it leaves
     * progress as is.
     */
    public ToastSeekBar setCenterState(boolean centerState) {
        if (this.centerState && !centerState) {
            if (progress < 0) {
                progress = -progress;
            }
        }

        this.centerState = centerState;

        invalidate();

        return this;
    }

    public ToastSeekBar setProgressChangedListener(OnProgressChangedListener seekBarChangedListener) {
        this.progressChangedListener = seekBarChangedListener;

        return this;
    }

    /**
     * The hit test checks only the horizontal position: a press within 40px either side of the
     * thumb counts at any height. The result is also stored in thumbTouched.
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        if (event.getX() > thumbX - 40 && event.getX() < thumbX + 40) {
            thumbTouched = true;
        } else {
            thumbTouched = false;
        }
        return thumbTouched;
    }

    public void updateToastPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;

        // Added to the window manager when not shown there, kept invisible until a drag shows it,
        // and only moved afterwards.
        if (toastView.getParent() != null) {
            windowManager.updateViewLayout(toastView, layoutParams);
        } else {
            toastView.setVisibility(INVISIBLE);
            windowManager.addView(toastView, layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The floating window goes with the screen; the next draw adds it again.
        if (toastView != null && toastView.getParent() != null) {
            windowManager.removeViewImmediate(toastView);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public interface OnProgressStopListener {
        void onProgressStop(int progress);
    }

    public void setBrightLevel(boolean isHighLevel) {
        this.brightLevel = isHighLevel;
    }

    public void setToastView(View toastView) {
        this.toastView = toastView;
    }

    private void configureWindowParams(WindowManager.LayoutParams layoutParams){

        // Top-left gravity makes x and y plain offsets from the window corner. Not-focusable and
        // not-touch-modal let touches outside the label pass through to the screen below.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        // From API level 25 on, the label window uses the application window type; older versions
        // use the toast type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
    }
}
