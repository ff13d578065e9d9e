package com.zaltero.uiextensions.annots.ink;

import android.graphics.PointF;

import com.zaltero.uiextensions.annots.AnnotContent;

import java.util.ArrayList;

/** An ink drawing: one point list per stroke, in PDF coordinates. */
public interface InkAnnotContent extends AnnotContent {
    ArrayList<ArrayList<PointF>> getInkLisk();
}
