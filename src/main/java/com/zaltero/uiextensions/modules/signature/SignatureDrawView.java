package com.zaltero.uiextensions.modules.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltero.sdk.PDFViewCtrl;

/**
 * The signature pad: strokes drawn with a finger on a bitmap; the callback hears of each change
 * with the drawn part of the bitmap (null when it is empty).
 */
public class SignatureDrawView extends View {
    /** Told of the touches on the pad; {@link #canDraw()} false ignores them. */
    public interface ITouchListener {
        boolean canDraw();

        void onStrokeFinished();

        void onTouch(SignatureTouchEvent event);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mDrawn = new RectF();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private ITouchListener mTouchListener;
    private ISigBitmapChangeCallback mChangeCallback;
    private String mKey;

    public SignatureDrawView(Context context, AttributeSet attrs, PDFViewCtrl pdfViewCtrl) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(4);
    }

    /** The bitmap scaled by the changes of width and height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int widthChange, int heightChange) {
        int w = Math.max(1, bitmap.getWidth() + widthChange), h = Math.max(1, bitmap.getHeight() + heightChange);
        Matrix matrix = new Matrix();
        matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void setTouchListener(ITouchListener listener) {
        mTouchListener = listener;
    }

    public void setBitmapChangeCallback(ISigBitmapChangeCallback callback) {
        mChangeCallback = callback;
    }

    /** The pad's view. */
    public View getDrawView() {
        return this;
    }

    /** An empty pad of that size, for the named use. */
    public void initCanvas(int width, int height, String key) {
        mKey = key;
        mBitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mDrawn.setEmpty();
    }

    /** A pad of that size that starts with the bitmap drawn at the bounds, and the pen's color and width. */
    public void initCanvasWithBitmap(int width, int height, String key, Bitmap bitmap, Rect bounds, int color, float penWidth, Object unused) {
        initCanvas(width, height, key);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(penWidth);
        if (bitmap != null && bounds != null) {
            mCanvas.drawBitmap(bitmap, null, bounds, null);
            mDrawn.set(bounds);
        }
    }

    /** Shows the pad's bitmap. */
    public void showBitmap() {
        invalidate();
    }

    /** Clears the pad. */
    public void clearDrawing() {
        if (mBitmap != null) mBitmap.eraseColor(Color.TRANSPARENT);
        mDrawn.setEmpty();
        invalidate();
        if (mChangeCallback != null) mChangeCallback.onBitmapChanged(null, true);
    }

    /** True when nothing is drawn. */
    public boolean isBlank() {
        return mDrawn.isEmpty();
    }

    /** The bounds of what is drawn. */
    public Rect getDrawnBounds() {
        Rect r = new Rect();
        mDrawn.roundOut(r);
        if (mBitmap != null) r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return r;
    }

    /** The pad's bitmap. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanvas == null || (mTouchListener != null && !mTouchListener.canDraw())) return false;
        if (mTouchListener != null) mTouchListener.onTouch(new SignatureTouchEvent(event.getActionMasked(), new PointF(event.getX(), event.getY())));
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                mCanvas.drawPath(mPath, mPaint);
                RectF bounds = new RectF();
                mPath.computeBounds(bounds, true);
                float half = mPaint.getStrokeWidth() / 2;
                bounds.inset(-half, -half);
                if (mDrawn.isEmpty()) mDrawn.set(bounds);
                else mDrawn.union(bounds);
                mPath.reset();
                if (mTouchListener != null) mTouchListener.onStrokeFinished();
                if (mChangeCallback != null) mChangeCallback.onBitmapChanged(mBitmap, true);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawPath(mPath, mPaint);
    }
}
