package com.zaltero.uiextensions.theme;

import android.content.Context;

import com.zaltero.uiextensions.R;

/** The reader's theme: its primary color and the adapter that tells observers of changes. */
public class ThemeConfig {
    private static ThemeConfig sInstance;
    private final Context mContext;
    private BaseThemeAdapter mAdapter;
    private int mPrimaryColor;
    private int mT3Color;
    private int mT5Color;

    private ThemeConfig(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrimaryColor = mContext.getResources().getColor(R.color.p1, null);
    }

    public static ThemeConfig getInstance(Context context) {
        if (sInstance == null) sInstance = new ThemeConfig(context);
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
    }

    /** The app's secondary (t3) and tertiary (t5) text colours, handed over at start. */
    public void t3(int color) {
        mT3Color = color;
    }

    public void t5(int color) {
        mT5Color = color;
    }

    public BaseThemeAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(BaseThemeAdapter adapter) {
        mAdapter = adapter;
    }

    private int mSecondColor;
    private int mT3;
    private int mT5;

    public void primaryColor(int color) {
        mPrimaryColor = color;
    }

    public void secondColor(int color) {
        mSecondColor = color;
    }

    public int getSecondColor() {
        return mSecondColor;
    }


    /** The grey background of lists and panels. */
    public int getB2() {
        return mContext.getResources().getColor(R.color.b2, null);
    }
}
