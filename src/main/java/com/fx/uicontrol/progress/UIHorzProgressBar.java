/*
 * A horizontal progress bar whose constructors each swap in the app's own horizontal background
 * drawable.
 */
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

		applyProgressDrawable();
	}

	public UIHorzProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);

		applyProgressDrawable();
	}

	/**
	 * Each constructor applies the custom drawable after calling super.
	 */
	public UIHorzProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		applyProgressDrawable();
	}

	/**
	 * Runs after super, so it replaces any progress drawable set from attributes or style.
	 */
	void applyProgressDrawable()
	{
		setProgressDrawable(FmResource.getDrawable(R.drawable.nui_horz_progress_bar_background));
	}

}
