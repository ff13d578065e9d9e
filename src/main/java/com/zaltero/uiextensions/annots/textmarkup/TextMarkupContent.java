package com.zaltero.uiextensions.annots.textmarkup;

import android.graphics.PointF;

import com.zaltero.uiextensions.annots.AnnotContent;

import java.util.ArrayList;

/** A highlight, underline, strikeout or squiggly: its quad points, four per marked line. */
public interface TextMarkupContent extends AnnotContent {
    ArrayList<PointF> getQuadPoints();

    default TextSelector getTextSelector() {
        return null;
    }
}
