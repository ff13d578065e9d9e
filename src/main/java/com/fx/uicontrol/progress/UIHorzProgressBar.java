package com.fx.uicontrol.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

public class UIHorzProgressBar extends ProgressBar
{
	public UIHorzProgressBar(Context context)
	{
		super(context, null);
	}

	public UIHorzProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}

	/**
	 * Only this constructor applies the custom drawable; the other two call super directly, so it
	 * is not set when they are used.
	 */
	public UIHorzProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		applyProgressDrawable();
	}

	void applyProgressDrawable()
	{
		setProgressDrawable(FmResource.getDrawable(R.drawable.nui_horz_progress_bar_background));
	}

}
