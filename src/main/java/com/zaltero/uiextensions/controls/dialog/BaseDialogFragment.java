package com.zaltero.uiextensions.controls.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaltero.sdk.PDFViewCtrl;

/**
 * A full-screen dialog fragment of the reader; the subclass builds its view and hears when the
 * view's size changes.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;
    private final View.OnLayoutChangeListener mLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            onLayoutChange(v, left, top, right, bottom);
        }
    };

    protected abstract PDFViewCtrl getPDFViewCtrl();

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    /** The view was laid out at a new size. */
    protected void onLayoutChange(View v, int left, int top, int right, int bottom) {
    }

    /** The activity the fragment is attached to, or null when it is not attached. */
    protected androidx.fragment.app.FragmentActivity getAttachedActivity() {
        return getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = onCreateView(inflater, container);
        if (view != null) view.addOnLayoutChangeListener(mLayoutListener);
        return view;
    }
}
