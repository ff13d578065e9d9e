/*
 * Text-box content extended with a callout's geometry: start, knee and end points, ending points
 * and the text's box. Each getter defaults to null unless it is overridden.
 */
package com.zaltero.uiextensions.annots.freetext.callout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.uiextensions.annots.freetext.textbox.TextBoxAnnotContent;

import java.util.ArrayList;

public interface ICalloutAnnotContent extends TextBoxAnnotContent {
    default PointF getStartPoint() {
        return null;
    }

    default PointF getKneePoint() {
        return null;
    }

    default PointF getEndPoint() {
        return null;
    }

    default ArrayList<PointF> getEndingPoints() {
        return null;
    }

    default RectF getTextBBox() {
        return null;
    }
}
