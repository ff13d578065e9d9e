package com.zaltero.uiextensions.annots.textmarkup;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.AnnotToolHandler;
import com.zaltero.uiextensions.modules.textselect.TextSelectToolHandler;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Highlight (tool 106), underline (107), squiggly (108) and strikeout (109): a drag over the
 * page's text marks its characters in reading order, from the one under the start to the one
 * under the end. The text comes from the text selection; a drag
 * that spans no text gets no markup.
 */
public class TextMarkupToolHandler extends AnnotToolHandler {
    private final int mAnnotType;

    public TextMarkupToolHandler(Context context, PDFViewCtrl pdfViewCtrl, String type, int toolType, int annotType, int color) {
        super(context, pdfViewCtrl, type, toolType, color);
        mAnnotType = annotType;
    }

    @Override
    protected void onFinished() {
        TextSelectToolHandler textSelect = getUIExtensionsManager().getTextSelectToolHandler();
        // the text from the higher point (the start, in reading order) to the lower one
        PointF a = toPdf(mPoints.get(0)), b = toPdf(mPoints.get(mPoints.size() - 1));
        RectF drag = a.y >= b.y ? new RectF(a.x, a.y, b.x, b.y) : new RectF(b.x, b.y, a.x, a.y);
        if (isTap() || textSelect == null || !textSelect.selectText(mPageIndex, drag)) return;
        // the marked part is the characters selected, a quad for each run of them (PDF boxes: top above bottom)
        RectF box = textSelect.getCurrentSelectedRect();
        final ArrayList<PointF> quad = new ArrayList<>();
        for (RectF r : textSelect.getCurrentSelectedRects()) {
            quad.addAll(Arrays.asList(new PointF(r.left, r.top), new PointF(r.right, r.top), new PointF(r.left, r.bottom), new PointF(r.right, r.bottom)));
        }
        textSelect.clearSelection();
        class MarkupContent extends ToolContent implements TextMarkupContent {
            MarkupContent() {
                super(mAnnotType, box);
            }

            @Override
            public ArrayList<PointF> getQuadPoints() {
                return quad;
            }
        }
        addAnnot(new MarkupContent());
    }
}
