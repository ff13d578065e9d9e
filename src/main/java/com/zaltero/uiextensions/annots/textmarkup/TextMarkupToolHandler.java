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
 * page's text marks the text it spans. The text comes from the text selection; a page without
 * text gets no markup.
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
        if (isTap() || textSelect == null || !textSelect.selectPage(mPageIndex)) return;
        RectF text = textSelect.getCurrentSelectedRect();
        textSelect.clearSelection();
        RectF box = getPdfBox();
        // the marked part is the dragged box within the selected text (PDF boxes: top above bottom)
        box.set(Math.max(box.left, Math.min(text.left, text.right)), Math.min(box.top, Math.max(text.top, text.bottom)),
                Math.min(box.right, Math.max(text.left, text.right)), Math.max(box.bottom, Math.min(text.top, text.bottom)));
        if (box.left >= box.right || box.bottom >= box.top) return;
        final ArrayList<PointF> quad = new ArrayList<>(Arrays.asList(new PointF(box.left, box.top), new PointF(box.right, box.top),
                new PointF(box.left, box.bottom), new PointF(box.right, box.bottom)));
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
