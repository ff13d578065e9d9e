/*
 * When a gesture finishes, adds a stamp with the "Approved" icon. Its 150 by 50 rectangle is
 * centered on the last touch point, in PDF coordinates. It does not check isTap, so a drag places
 * the stamp where the drag ended.
 */
package com.zaltero.uiextensions.annots.stamp;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.annots.AnnotToolHandler;

/** Stamp (tool 102): a tap puts the standard "Approved" stamp on the page, centered on the tap. */
public class StampToolHandler extends AnnotToolHandler {
    public static final String TYPE = "Stamp Tool";

    public StampToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context, pdfViewCtrl, TYPE, 102, 0xFF2E7D32);
    }

    @Override
    protected void onFinished() {
        PointF at = toPdf(mPoints.get(mPoints.size() - 1));
        class Content extends ToolContent implements StampAnnotContent {
            Content() {
                // A tap at (300, 400) gives left 225, top 425, right 375, bottom 375; top is above
                // bottom because PDF y grows upward.
                super(Annot.e_Stamp, new RectF(at.x - 75, at.y + 25, at.x + 75, at.y - 25));
            }

            @Override
            public String getIconName() {
                return "Approved";
            }
        }
        addAnnot(new Content());
    }
}
