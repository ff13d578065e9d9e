/*
 * A hue picker view that renders a horizontal rainbow gradient and lets the user tap it to choose
 * a colour. The gradient is drawn once into an offscreen bitmap sized to the measured width and
 * height. That bitmap is reused for both drawing and pixel lookup, and is recycled when the view
 * detaches. A single tap clamps the touch point into the view, reads the gradient pixel there as
 * the current colour, shows a marker bitmap centred on that point and reports the colour with full
 * alpha to the listener. setColor stores a colour from outside and hides the marker.
 */
package com.fx.uicontrol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;

public class UIColorPicker extends View implements GestureDetector.OnGestureListener {

    private Bitmap pointBitmap;
    private Bitmap gradualBitmap;
    private PointF selectPoint;
    private Paint paint;
    /**
     * width and height are assigned only in onMeasure, so getGradual and updateSelectPoint depend
     * on a measure pass having run first.
     */
    private int width;
    private int height;
    private int preferredWidth;
    private int preferredHeight;
    /**
     * Default half-width of the marker; initSize replaces it with half the decoded marker bitmap's
     * width.
     */
    private float pointRadius = 30;

    private Context context;

    private int color;
    private boolean selectPointVisible;

    private OnColorChangedListener listener;

    private GestureDetector gestureDetector;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public UIColorPicker(Context context) {
        this(context, null);
    }

    public UIColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resources are loaded through the application-wide context from AppManager, not the
        // constructor's context argument.
        this.context = AppManager.getInstance().getContext();
        initSize();
    }

    private int toPx(int dp){
        return ScreenUtils.dpToPx(dp);
    }

    /**
     * Converts a view coordinate to a gradient pixel, clamping to the last column or row.
     * updateSelectPoint allows x == width and y == height, which are one past the bitmap's last
     * index; with width 300, a tap clamped to 300 reads column 299.
     */
    private int getGradualPixel(float x, float y){
        Bitmap gradual = getGradual();
        int tx;
        if(x >= gradual.getWidth()){
            tx = gradual.getWidth() - 1;
        }else{
            tx = (int) x;
        }

        int ty;
        if(y >= gradual.getHeight()){
            ty = gradual.getHeight() - 1;
        }else{
            ty = (int) y;
        }
        int pixel = gradual.getPixel(tx, ty);
        return pixel;
    }

    /**
     * The preferred size chosen here is later forced by onMeasure. On large screens the width is
     * the dialog width, otherwise the shorter screen side, and the height is 160 dp in both cases;
     * a 1080 by 1920 px phone gives a 1080 px wide picker.
     */
    private void initSize() {
        if (ScreenUtils.isLargeScreen()) {
            preferredWidth = ScreenUtils.getDialogWidth();
            preferredHeight = ScreenUtils.dpToPx(160.0F);
        } else {
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();

            int min = screenWidth >= screenHeight ? screenHeight : screenWidth;
            preferredWidth = min;
            preferredHeight = ScreenUtils.dpToPx(160.0F);
        }

        paint = new Paint();
        Resources res = context.getResources();

        FmResource.register(FmResource.R2.drawable, "_30700_pb_colorpicker_point_selected", R.drawable._30700_pb_colorpicker_point_selected);
        // The marker is decoded once here, and its half-width becomes pointRadius so onDraw can
        // centre it on selectPoint.
        pointBitmap = BitmapFactory.decodeResource(res, R.drawable._30700_pb_colorpicker_point_selected);
        pointRadius = pointBitmap.getWidth() / 2;
        // Initial marker position; it is only drawn after a tap or after
        // setSelectPointVisible(true).
        selectPoint = new PointF(toPx(100), toPx(30));
        // This view is its own gesture listener, and onTouchEvent forwards every event to this
        // detector.
        gestureDetector = new GestureDetector(this);

    }

    /**
     * Clamps into the inclusive range 0..width by 0..height so the marker never leaves the view; x
     * = -12 becomes 0.
     */
    private void updateSelectPoint(float x, float y) {
        if (x < 0) {
            selectPoint.x = 0;
        } else if (x > width) {
            selectPoint.x = width;
        } else {
            selectPoint.x = x;
        }

        if (y < 0) {
            selectPoint.y = 0;
        } else if (y > height) {
            selectPoint.y = height;
        } else {
            selectPoint.y = y;
        }
    }

    /**
     * Builds the gradient bitmap on first use and returns the cached one afterwards. After
     * onDetachedFromWindow recycles and nulls it, the next call rebuilds it.
     */
    private Bitmap getGradual() {
        if (gradualBitmap == null) {
            Paint pv = new Paint();
            pv.setStrokeWidth(1);
            gradualBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(gradualBitmap);
            int width = gradualBitmap.getWidth();
            int height = gradualBitmap.getHeight();
            int[] colors = new int[]{
                    Color.RED,
                    Color.MAGENTA,
                    Color.BLUE,
                    Color.CYAN,
                    Color.GREEN,
                    Color.YELLOW,
                    Color.RED};

            // The gradient runs horizontally across the full width through red, magenta, blue,
            // cyan, green, yellow and back to red at even spacing, since positions are null. The
            // colour therefore depends only on x, and every row is identical.
            Shader shader = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR);
            pv.setShader(shader);
            canvas.drawRect(0, 0, width, height, pv);
        }
        return gradualBitmap;
    }

    /**
     * ORs in an opaque alpha byte, so a colour given to setColor without alpha comes back fully
     * opaque; 0x00FF0000 returns 0xFFFF0000.
     */
    public int getColor(){
        int color = this.color;
        color = 0XFF000000 | color;
        return color;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (gradualBitmap != null && !gradualBitmap.isRecycled()) {
            gradualBitmap.recycle();
            gradualBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap gradual = getGradual();
        canvas.drawBitmap(gradual, null, new Rect(0, 0, width, height), paint);
        if (selectPointVisible)
            canvas.drawBitmap(pointBitmap, selectPoint.x - pointRadius, selectPoint.y - pointRadius, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent's constraints never change the size chosen
        // in initSize.
        width = preferredWidth;
        height = preferredHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down keeps the detector receiving the gesture so it can report
        // onSingleTapUp; scrolls and flings return false.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        selectPointVisible = true;
        updateSelectPoint(x, y);
        // The colour is read at the clamped point rather than the raw touch, so taps at or past an
        // edge still hit a valid pixel.
        color = getGradualPixel(selectPoint.x, selectPoint.y);
        invalidate();
        if(listener != null){
            listener.onColorChanged(0xFF000000 | color);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 用于设置不带alpha的颜色，同时隐藏选中点
     */
    public void setColor(int color){
        // Neither selectPoint nor the listener is touched; only the stored colour and the marker
        // visibility change.
        selectPointVisible = false;
        this.color = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener){
        this.listener = listener;
    }

    /**
     * Shows or hides the marker at its last position without changing the stored colour.
     */
    public void setSelectPointVisible(boolean selectPointVisible){
        this.selectPointVisible = selectPointVisible;
        invalidate();
    }
}
