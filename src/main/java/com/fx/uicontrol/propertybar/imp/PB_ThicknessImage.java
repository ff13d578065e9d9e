/*
 * Draws a filled circle whose radius shows a line thickness in the chosen colour. The colour and
 * starting thickness come from styled attributes, and both setters update a field and invalidate.
 */
package com.fx.uicontrol.propertybar.imp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltero.mobile.pdf.lite.R;

public class PB_ThicknessImage extends View{

	private Paint paint;
	private float defaultThickness = 60f;
	private float maxThickness;
	private int color;
	private float thickness;

	public PB_ThicknessImage(Context context) {
		this(context, null);
	}
	
	public PB_ThicknessImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PB_ThicknessImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// maxThickness is 60dp in pixels. At 480 dpi the factor is 3, giving 180 pixels.
		float density = context.getResources().getDisplayMetrics().densityDpi;
		float factor = density / 160f;
		maxThickness = factor * defaultThickness;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PB_ThicknessImage);
		// Attribute indices 0 and 1 are the colour and the thickness. The defaults are red and 1.
		color = a.getColor(0, Color.RED);
		float tmpThickness = a.getDimension(1, 1);
		// The radius is capped at half of maxThickness, and values below 1 are raised to 1. For
		// example, 200 pixels with a max of 180 gives 90.
		if (tmpThickness * 2 > maxThickness) {
			thickness = maxThickness / 2;
		} else {
			thickness = tmpThickness < 1 ? 1 : tmpThickness;
		}
		a.recycle();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(color);
		float cx = getWidth()/2f;
		float cy = getHeight() / 2f;
		// The thickness is used as the circle's radius, drawn with the paint's default fill style.
		canvas.drawCircle(cx, cy, thickness, paint);
		super.onDraw(canvas);
	}
	
	public void setBorderThickness(float thickness) {
		if (thickness * 2 > maxThickness) {
			this.thickness = maxThickness / 2;
		} else {
			// The setter's lower bound is 0.5, unlike the constructor's bound of 1.
			this.thickness = thickness < 0.5f ? 0.5f : thickness;
		}
		invalidate();
	}
	
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}
}
