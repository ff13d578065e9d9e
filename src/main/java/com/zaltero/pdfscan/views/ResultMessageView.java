/*
 * A text view that turns a document-detection result into a single hint for the user, read from
 * string resources.
 */
package com.zaltero.pdfscan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.pellenia.android.appframework.DetectionResult;

public class ResultMessageView extends AppCompatTextView
{
    public ResultMessageView(Context context)
    {
        super(context);
        init();
    }

    public ResultMessageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    protected void init()
    {
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * A null result leaves the current text unchanged. The checks run in order and the first
     * failing one picks the message. For example, a valid result that is both too dark and has
     * glare shows the too-dark message, and a result that passes every check shows "hold still".
     */
    public void setDetectionResult(DetectionResult result)
    {
        if (result == null)
            return;

        Integer strID;
        if (!result.isValid())
        {
            strID = R.string.scanner_message_no_detection;
        } else if (result.isTooDark())
        {
            strID = R.string.scanner_message_too_dark;
        } else if (!result.isLargeEnough())
        {
            strID = R.string.scanner_message_move_closer;
        } else if (result.hasGlare())
        {
            strID = R.string.scanner_message_glare;
        } else
        {
            strID = R.string.scanner_message_hold_still;
        }
        this.setText(ResourceUtils.getString(this.getContext(), strID ));
    }
}
