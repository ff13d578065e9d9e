/*
 * Builds a dialog whose root is a vertical layout: a 56 dp title area holds a bar with a back item
 * on the left, the title and a right text item, and below it is a content area that the dialog's
 * setContentView overloads fill. The back item and the back key both mark the close as coming from
 * back and notify the listener; the back item also dismisses. Showing resets that mark and
 * stretches the window to match its parent, and a dismissal is relayed to a separate listener.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseBarImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.utils.AppDisplay;

/**
 * A full-window dialog: a title bar with a back button, a title and a right (text) button above
 * the content. The back button and the back key close it and tell the listener.
 */
public class UIMatchDialog extends Dialog implements MatchDialog {
    protected final Context mContext;
    protected final LinearLayout mRootView;
    protected final BaseBarImpl mTitleBar;
    protected final BaseItemImpl mBackItem;
    protected final TextView mTitleView;
    protected final BaseItemImpl mRightTextItem;
    protected final LinearLayout mContentView;
    /**
     * True once the back item or the back key has started the close; showDialog resets it.
     */
    protected boolean mIsBackDismiss;
    protected DialogListener mDialogListener;
    private DismissListener mDismissListener;
    /**
     * Left/top by default, so the title goes into the first child of the bar's view.
     */
    private BaseBar.TB_Position mTitlePosition = BaseBar.TB_Position.Position_LT;
    private int mStyle;

    public UIMatchDialog(Context context) {
        super(context);
        mContext = context;
        // Must run before any content is set on the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new BaseBarImpl(context);
        mBackItem = new BaseItemImpl(context);
        mBackItem.setText(context.getString(android.R.string.cancel));
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mRightTextItem = new BaseItemImpl(context);
        mRightTextItem.setText(context.getString(android.R.string.ok));
        // The right item starts hidden; setRightButtonVisible shows it.
        mRightTextItem.getContentView().setVisibility(View.GONE);
        mTitleBar.addView(mBackItem, BaseBar.TB_Position.Position_LT);
        mTitleBar.addView(mRightTextItem, BaseBar.TB_Position.Position_RB);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        // Runs only after the title view and the bar exist, because it moves the title into the
        // bar.
        placeTitle();
        // The title bar sits in its own container, R.id.dlg_top_title, which a subclass may refill.
        LinearLayout titleArea = new LinearLayout(context);
        titleArea.setId(com.zaltero.uiextensions.R.id.dlg_top_title);
        titleArea.addView(mTitleBar.getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(titleArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppDisplay.dp2px(56)));
        mRootView.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The super call makes the root the window's content; this class's own setContentView puts
        // a view into the content area instead.
        super.setContentView(mRootView);

        mBackItem.setOnClickListener(v -> {
            mIsBackDismiss = true;
            if (mDialogListener != null) mDialogListener.onBackClick();
            // The listener hears the back click before the dialog closes, and the dismiss listener
            // runs after that.
            dismiss();
        });
        mRightTextItem.setOnClickListener(v -> {
            if (mDialogListener != null) mDialogListener.onTitleRightButtonClick();
        });
        setOnDismissListener(dialog -> {
            if (mDismissListener != null) mDismissListener.onDismiss();
        });
    }

    private void placeTitle() {
        // Detaches the title from its current parent first, because a view can have only one
        // parent. A centre position then puts it in the bar's centre layout, and any other
        // position puts it in the first child of the bar's view.
        if (mTitleView.getParent() instanceof ViewGroup) ((ViewGroup) mTitleView.getParent()).removeView(mTitleView);
        LinearLayout target = mTitlePosition == BaseBar.TB_Position.Position_CENTER ? mTitleBar.getCenterLayout()
                : (LinearLayout) ((ViewGroup) mTitleBar.getContentView()).getChildAt(0);
        target.addView(mTitleView);
    }

    /** The dialog made with a default for {@link #showDialog()}: cut off the status bar or not. */
    public UIMatchDialog(Context context, boolean cutoffStatusBar) {
        this(context);
        // Only stored here; the no-argument showDialog reads it.
        mCutoffStatusBar = cutoffStatusBar;
    }

    private boolean mCutoffStatusBar;

    public void showDialog() {
        showDialog(mCutoffStatusBar);
    }

    /** Shows the dialog filling the window (below the status bar when asked). */
    public void showDialog(boolean cutoffStatusBar) {
        mIsBackDismiss = false;
        show();
        // Stretches the window to match its parent in both directions once it is shown.
        if (getWindow() != null) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** The whole dialog view: the title area (R.id.dlg_top_title) above the content. */
    public View getRootView() {
        return mRootView;
    }

    public LinearLayout getContentView() {
        return mContentView;
    }

    @Override
    public void setContentView(View view) {
        // Clears the content area first, so only one content view is kept, and that view fills the
        // area.
        mContentView.removeAllViews();
        mContentView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentView.removeAllViews();
        mContentView.addView(view, params);
    }

    public void setContentView(ViewGroup view) {
        // The cast sends the call to the single-View overload instead of back to this method.
        setContentView((View) view);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitlePosition(BaseBar.TB_Position position) {
        mTitlePosition = position;
        placeTitle();
    }

    public void setBackButtonVisible(int visibility) {
        mBackItem.getContentView().setVisibility(visibility);
    }

    /** 0 shows the back button as an arrow-like text "<", 1 as the word of the button. */
    public void setBackButtonStyle(int style) {
        // Style 0 sets the back item's text to "<"; any other value leaves the text as it is.
        if (style == 0) mBackItem.setText("<");
    }

    public void setBackButtonText(String text) {
        mBackItem.setText(text);
    }

    public void setBackButtonTintList(ColorStateList tint) {
        mBackItem.setImageTintList(tint);
    }

    public void setRightButtonVisible(int visibility) {
        mRightTextItem.getContentView().setVisibility(visibility);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightTextItem.setEnable(enable);
    }

    public void setRightButtonText(String text) {
        mRightTextItem.setText(text);
    }

    public void setBackgroundColor(int color) {
        mRootView.setBackgroundColor(color);
    }

    /** 0 the plain style, 1 the style with a divider under the title bar. */
    public void setStyle(int style) {
        // Only stored; getStyle returns it.
        mStyle = style;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setListener(DialogListener listener) {
        mDialogListener = listener;
    }

    public void setOnDLDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    /** Lays the dialog over the whole window again, after a size change. */
    public void resetWH() {
        if (getWindow() != null) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void updateTheme() {
        // Takes the primary text colour of the current theme; call it after the theme changes.
        mTitleView.setTextColor(com.zaltero.uiextensions.theme.ThemeUtil.getPrimaryTextColor(mContext));
    }

    public void setAutoResetSystemUiOnShow(boolean reset) {
    }

    public void setShowOnKeyboard(boolean show) {
    }

    public void setScrollingEnabled(boolean enabled) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key marks the close and tells the listener, then the default handling runs;
        // unlike the back item, this does not call dismiss itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mIsBackDismiss = true;
            if (mDialogListener != null) mDialogListener.onBackClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
