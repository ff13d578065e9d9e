/*
 * A touch colour picker that shows a horizontal rainbow gradient and reports the colour under a
 * single tap. Touches go through a GestureDetector, and only a single tap-up acts. The tap point
 * is made padding-relative, clamped to the content area, sampled from the gradient bitmap, and
 * then the marker is redrawn and the listener is notified. onDraw recomputes the content size
 * before drawing and lazily builds the gradient, and colorAt reads both, so at least one draw must
 * run before a tap is sampled. setColor stores a colour and hides the marker.
 */
package com.fx.uicontrol.propertybar.imp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import app.ui.popup.PropertyPanel.OnItemSelectListener;

public class PB_ColorPicker extends View implements GestureDetector.OnGestureListener{
	private Paint paint;
	private Context context;
	private PointF point;
	private Bitmap gradientBitmap;
	private Bitmap pointBitmap;
	private GestureDetector gestureDetector;
	/**
	 * init replaces this with half the marker bitmap's width.
	 */
	private float pointRadius = 30f;
	private int color;
	private int viewWidth;
	private int viewHeight;
	private boolean pointVisible;
	private OnItemSelectListener updateListener;
	
	public PB_ColorPicker(Context context) {
		this(context, null);
	}
	
	public PB_ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Resources come from the context held by AppManager, not from the constructor's context.
		this.context = AppManager.getInstance().getContext();
		init();
	}
	
	private int dpToPx(int dp) {
		return ScreenUtils.dpToPx(dp);
	}

	private int colorAt(float x, float y) {
		Bitmap bit = getGradual();
		// Maps view coordinates to bitmap pixels and clamps to the last index. A tap clamped to x
		// = viewWidth on a bitmap of that width becomes width-1.
		x = x * bit.getWidth() / viewWidth;
		y = y * bit.getHeight() / viewHeight;
		x = x >= bit.getWidth() ? bit.getWidth() - 1 : x;
		y = y >= bit.getHeight() ? bit.getHeight() -1 : y;
		return bit.getPixel((int) x, (int) y);
	}
	
	private void init() {
		paint = new Paint();
		Resources res = context.getResources();
		FmResource.register(FmResource.R2.drawable, "_30700_pb_colorpicker_point_selected", R.drawable._30700_pb_colorpicker_point_selected);
		pointBitmap = BitmapFactory.decodeResource(res, R.drawable._30700_pb_colorpicker_point_selected);
		// Half the marker's width is used to centre the marker on the tapped point.
		pointRadius = pointBitmap.getWidth() / 2;
		
		// This is the initial marker position. It is only drawn after a tap sets pointVisible.
		point = new PointF(dpToPx(100), dpToPx(30));
		
		gestureDetector = new GestureDetector(this);
	}
	
	/**
	 * Keeps the point within 0..viewWidth and 0..viewHeight of the padded content area.
	 */
	private void clampPoint(float x, float y) {
		if (x < 0)
			point.x = 0;
		else if (x > viewWidth)
			point.x = viewWidth;
		else 
			point.x = x;

		if (y < 0)
			point.y = 0;
		else if (y > viewHeight)
			point.y = viewHeight;
		else 
			point.y = y;
	}
	
	/**
	 * Lazily creates the horizontal color gradient bitmap.
	 */
	private Bitmap getGradual() {
		if (gradientBitmap == null) {
			Paint paint = new Paint();
			paint.setStrokeWidth(1);
			// The bitmap is built once, at the first content size seen. Later size changes only
			// rescale it when drawn. Bitmap.createBitmap rejects a zero size, so the content area
			// must be non-empty on the first draw.
			gradientBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(gradientBitmap);
			int bw = viewWidth = gradientBitmap.getWidth();
			int bh = gradientBitmap.getHeight();
			// There are seven colour stops, starting and ending in red. The null positions array
			// spreads them evenly across the width.
			int[] colors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
			Shader shader = new LinearGradient(0, 0, bw, 0, colors, null, Shader.TileMode.MIRROR);
			paint.setShader(shader);
			canvas.drawRect(0, 0, bw, bh, paint);
		}
		return gradientBitmap;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (gradientBitmap != null && gradientBitmap.isRecycled()) {
			gradientBitmap.recycle();
		}
		if (pointBitmap != null && pointBitmap.isRecycled()) {
			pointBitmap.recycle();
		}
		
		super.onDetachedFromWindow();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The content size excludes padding and is recomputed on every frame.
		viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The destination rectangle scales the gradient into the padded content area.
		canvas.drawBitmap(getGradual(), null, new Rect(getPaddingLeft(), getPaddingTop(), viewWidth + getPaddingLeft(), viewHeight + getPaddingTop()), paint);
		if (pointVisible) {
			// Subtracting pointRadius centres the marker bitmap on the point.
			canvas.drawBitmap(pointBitmap, getPaddingLeft() + point.x - pointRadius, getPaddingTop() + point.y - pointRadius, paint);
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning true from onDown lets the detector follow the gesture and deliver
		// onSingleTapUp.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float x = e.getX() - getPaddingLeft();
		float y = e.getY() - getPaddingTop();
		pointVisible = true;
		clampPoint(x, y);
		color = colorAt(point.x, point.y);
		
		invalidate();
		
		if (updateListener != null) {
			// The listener receives the fixed id 128L together with the sampled ARGB colour.
			updateListener.onItemSelected(128L, color);
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning the detector's result keeps later events of a gesture coming after onDown
		// accepts it.
		return gestureDetector.onTouchEvent(event);
	}
	
	public void setColor(int color) {
		// The colour is not located on the gradient, so the marker is hidden rather than moved.
		pointVisible = false;
		this.color = color;
		invalidate();
	}
	
	public void setOnUpdateViewListener(OnItemSelectListener listener) {
		updateListener = listener;
	}
}
