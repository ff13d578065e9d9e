package com.zaltero.uiextensions.controls.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltero.uiextensions.R;

/**
 * A progress dialog with a message. Its content holds a turning bar and, for progress in percent,
 * a ring (circle_progress_bar), a tip (progress_tip) and a close button (progress_close).
 */
public class FxProgressDialog extends ProgressDialog {
    private final LinearLayout mContentView;
    private final TextView mTip;

    public FxProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
        setCancelable(false);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout container = new LinearLayout(context);
        container.setId(R.id.progress_bar_container);
        container.setOrientation(LinearLayout.VERTICAL);
        mContentView.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setId(R.id.progress_close);
        close.setVisibility(View.GONE);
        close.setOnClickListener(v -> cancel());
        ProgressBar bar = new ProgressBar(context);
        bar.setId(R.id.progress_bar);
        CircleProgressBar ring = new CircleProgressBar(context);
        ring.setId(R.id.circle_progress_bar);
        ring.setVisibility(View.GONE);
        mTip = new TextView(context);
        mTip.setId(R.id.progress_tip);
        mTip.setText(message);
        container.addView(close);
        container.addView(bar);
        container.addView(ring, new LinearLayout.LayoutParams(160, 160));
        container.addView(mTip);
    }

    /** The dialog's own content, whose parts are found by their ids. */
    public View getContentView() {
        return mContentView;
    }

    public void setTips(String tips) {
        mTip.setText(tips);
    }

    /** Shows the dialog; in full screen the window keeps the full-screen flag of the activity. */
    public void show(boolean isFullScreen) {
        if (isFullScreen && getWindow() != null) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        show();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);
    }
}
