/*
 * When a gesture finishes, takes its last point in PDF coordinates and adds a 20 by 20 note there
 * with the "Comment" icon. It does not check isTap, so either a tap or a drag adds a note.
 */
package com.zaltero.uiextensions.annots.note;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.annots.AnnotToolHandler;

/** Note (tool 100): a tap puts a comment icon on the page, its top left corner at the tap. */
public class NoteToolHandler extends AnnotToolHandler {
    public static final String TYPE = "Note Tool";

    public NoteToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context, pdfViewCtrl, TYPE, 100, 0xFFFFC107);
    }

    @Override
    protected void onFinished() {
        PointF at = toPdf(mPoints.get(mPoints.size() - 1));
        class Content extends ToolContent implements NoteAnnotContent {
            Content() {
                // PDF y grows upward, so the bottom is at.y - 20; a tap at (100, 700) gives left
                // 100, top 700, right 120, bottom 680.
                super(Annot.e_Note, new RectF(at.x, at.y, at.x + 20, at.y - 20));
            }

            @Override
            public String getIcon() {
                return "Comment";
            }
        }
        addAnnot(new Content());
    }
}
