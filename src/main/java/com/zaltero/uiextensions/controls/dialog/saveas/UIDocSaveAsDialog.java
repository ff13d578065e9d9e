/*
 * Builds a dialog of a title bar (back button, centered title, right button) over a padded content
 * area holding a single-line file name field. Setters configure the bar and the name, and setView
 * lets the caller extend the content area or swap the dialog's whole content. Clicks reach the
 * MatchDialog.DialogListener: back dismisses and then notifies. The right button only notifies,
 * and only when a name is entered, leaving dismissal to the listener.
 */
package com.zaltero.uiextensions.controls.dialog.saveas;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppUtil;

/**
 * The save dialog of a document: a title bar with a back and a right button around the title,
 * and the file name. The host may add its own action view (type 1) or replace the content with
 * its own view (type 2).
 */
public class UIDocSaveAsDialog {
    private final Dialog mDialog;
    private final LinearLayout mRoot;
    private final LinearLayout mContent;
    private final TextView mTitle;
    private final Button mBack;
    private final Button mRight;
    private final EditText mFileName;
    /**
     * May stay null; both click handlers check it.
     */
    private MatchDialog.DialogListener mListener;

    public UIDocSaveAsDialog(Context context) {
        mDialog = new Dialog(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        mBack = new Button(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mRight = new Button(context);
        titleBar.addView(mBack);
        // Weight 1 with zero width lets the title take the space between the two buttons.
        titleBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(mRight);
        mRoot.addView(titleBar);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        int padding = AppDisplay.dp2px(16);
        mContent.setPadding(padding, padding, padding, padding);
        mFileName = new EditText(context);
        mFileName.setSingleLine();
        mContent.addView(mFileName);
        mRoot.addView(mContent);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null) mListener.onBackClick();
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getFileName, so a name of only spaces is trimmed before AppUtil.isEmpty
                // checks it.
                if (mListener != null && !AppUtil.isEmpty(getFileName())) mListener.onTitleRightButtonClick();
            }
        });
        mDialog.setContentView(mRoot);
    }

    /** Type 1 adds the view below the file name; type 2 puts it in place of the whole dialog. */
    public void setView(View view, int type) {
        // Detaches the view from any previous parent first, because Android refuses to add a view
        // that already has one.
        AppUtil.removeViewFromParent(view);
        // With type 2 the title bar and name field leave the dialog, so their buttons can no
        // longer be tapped. Any other type appends to the content area, and each call adds another
        // view.
        if (type == 2) {
            mDialog.setContentView(view);
        } else {
            mContent.addView(view);
        }
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setTitlePosition(BaseBar.TB_Position position) {
        // Only Position_CENTER centers the title; every other position aligns it to the start
        // edge.
        mTitle.setGravity(position == BaseBar.TB_Position.Position_CENTER ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setTitleTextSize(int unit, float size) {
        mTitle.setTextSize(unit, size);
    }

    public void setBackButtonText(String text) {
        mBack.setText(text);
    }

    /** Style 0 shows the back button as text. */
    public void setBackButtonStyle(int style) {
        // The style is not read; the button is made visible whatever it is.
        mBack.setVisibility(View.VISIBLE);
    }

    public void setRightButtonText(String text) {
        mRight.setText(text);
    }

    /** A View visibility constant. */
    public void setRightButtonVisible(int visibility) {
        mRight.setVisibility(visibility);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setFileName(String name) {
        mFileName.setText(name);
        // Selecting all the text lets the first keystroke replace the whole name.
        mFileName.selectAll();
    }

    public String getFileName() {
        // Trimmed, so leading and trailing spaces never reach callers.
        return mFileName.getText().toString().trim();
    }

    /** The formats offered; 1 is PDF only, which needs no choice. */
    public void setFormatItems(int formats) {
    }

    public void setListener(MatchDialog.DialogListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void resetWH() {
    }
}
